/*
 * Fills the shape strip with drawable resource ids, one square thumbnail per id, in array order,
 * so an adapter position equals the index into shapeIds.
 */
package com.midevex.photoshapeeffects.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midevex.photoshapeeffects.R;

/**
 * One square thumbnail per shape drawable, as tall as the shape panel (a fifth of the screen
 * width).
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {
	Context context;
	int[] shapeIds;
	int itemSize;

	public ShapeAdapter(Context context, int[] shapeIds, int screenWidth, int screenHeight) {
		this.context = context;
		this.shapeIds = shapeIds;
		// The side is a fifth of the screen width, using integer division. For example, a 1080 px
		// screen gives 216 px squares.
		this.itemSize = screenWidth / 5;
	}

	@Override
	public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.shape_item, parent, false);
		view.getLayoutParams().width = itemSize;
		view.getLayoutParams().height = itemSize;
		return new ShapeHolder(view);
	}

	@Override
	public void onBindViewHolder(ShapeHolder holder, int position) {
		// The image is set on every bind because holders are reused for other positions.
		holder.shapeImage.setImageResource(shapeIds[position]);
	}

	@Override
	public int getItemCount() {
		return shapeIds.length;
	}

	static class ShapeHolder extends RecyclerView.ViewHolder {
		ImageView shapeImage;

		ShapeHolder(View itemView) {
			super(itemView);
			shapeImage = (ImageView) itemView.findViewById(R.id.shapeImage);
		}
	}
}
