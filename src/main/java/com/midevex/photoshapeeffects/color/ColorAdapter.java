/*
 * Fills the colour strip. Each hex string becomes a square swatch whose side is set on the
 * inflated view's layout params before the view is bound, so every swatch has the same size
 * regardless of the layout file.
 */
package com.midevex.photoshapeeffects.color;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midevex.photoshapeeffects.R;

/**
 * One swatch per colour. Entry 0 is the picker entry: it shows "More" and its hex is never
 * parsed.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
	Context context;
	String[] colorHexes;
	int itemSize;

	public ColorAdapter(Context context, String[] colorHexes, int screenWidth, int screenHeight) {
		this.context = context;
		this.colorHexes = colorHexes;
		// The side is a tenth of the screen width, using integer division. For example, a 1080 px
		// screen gives 108 px swatches.
		this.itemSize = screenWidth / 10;
	}

	@Override
	public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.color_item, parent, false);
		view.getLayoutParams().width = itemSize;
		view.getLayoutParams().height = itemSize;
		return new ColorHolder(view);
	}

	@Override
	public void onBindViewHolder(ColorHolder holder, int position) {
		if (position == 0) {
			holder.swatch.setText("More");
			holder.swatch.setBackgroundColor(Color.WHITE);
		} else {
			// Holders are recycled, so a holder that once showed "More" can be rebound here and
			// must have its text cleared.
			holder.swatch.setText("");
			// Color.parseColor throws on a malformed string, so every entry from index 1 onward
			// must be a valid colour such as "#RRGGBB".
			holder.swatch.setBackgroundColor(Color.parseColor(colorHexes[position]));
		}
	}

	@Override
	public int getItemCount() {
		// The count includes the picker entry, so an array of n strings shows n - 1 real colours.
		return colorHexes.length;
	}

	static class ColorHolder extends RecyclerView.ViewHolder {
		TextView swatch;

		ColorHolder(View itemView) {
			super(itemView);
			swatch = (TextView) itemView.findViewById(R.id.colorSwatch);
		}
	}
}
