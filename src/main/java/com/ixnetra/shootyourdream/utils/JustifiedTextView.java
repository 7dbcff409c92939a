package com.ixnetra.shootyourdream.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * A TextView whose lines fill the whole width: the words of each wrapped line are spread evenly,
 * while the last line of a paragraph stays left-aligned.
 */
public class JustifiedTextView extends TextView {

	public JustifiedTextView(Context context) {
		super(context);
	}

	/**
	 * Draws the lines of the view's own layout, so wrapping and height stay those of the
	 * TextView; only the horizontal placement of the words changes.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so this method alone paints the text; calling it would
		// draw the text twice.
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		String text = getText().toString();
		Layout layout = getLayout();
		float left = getCompoundPaddingLeft();
		float top = getExtendedPaddingTop();
		float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.substring(start, end);
			float y = top + layout.getLineBaseline(i);

			// getLineEnd includes a line's trailing newline, so a line ending in one closes its
			// paragraph.
			boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
			if (lastOfParagraph) {
				canvas.drawText(line.replace("\n", ""), left, y, paint);
			} else {
				// trim drops the spaces at the wrap so that split yields no empty first word.
				drawJustifiedLine(canvas, line.trim(), left, y, width, paint);
			}
		}
	}

	/**
	 * Draws the words of one line with equal gaps so that it ends at the right edge.
	 */
	private void drawJustifiedLine(Canvas canvas, String line, float left, float y, float width,
			TextPaint paint) {
		String[] words = line.split(" +");
		if (words.length < 2) {
			canvas.drawText(line, left, y, paint);
			return;
		}
		float wordsWidth = 0;
		for (String word : words) {
			wordsWidth += paint.measureText(word);
		}
		// For 4 words measuring 240 px in a 300 px line, each of the 3 gaps is 20 px.
		float gap = (width - wordsWidth) / (words.length - 1);
		float x = left;
		for (String word : words) {
			canvas.drawText(word, x, y, paint);
			x += paint.measureText(word) + gap;
		}
	}
}
