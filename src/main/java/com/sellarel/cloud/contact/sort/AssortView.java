/*
 * Draws a vertical letter index and turns touches on it into index selections. The touched row is
 * found from the touch's height and reported to the listener along with a sort character. It is
 * also kept in selectedIndex so onDraw can highlight it; lifting the finger or leaving the view
 * clears it. setIndexMode chooses between the 30-entry list with symbols and the 27-entry A-Z plus
 * # list.
 */
package com.sellarel.cloud.contact.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;

public class AssortView extends Button {

	private static final String[] indexTitlesWithSymbols = {
	// upward arrow (U+2191)
			"↑",
			// star (U+2606), represents followed users
			"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#",
			// geta mark (U+3013), represents the unsynchronized users
			"〓" };

	private static final String[] indexTitles = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#" };

	private int indexMode = IndexMode.WITH_SYMBOLS;

	private int selectedIndex = -1;

	private OnIndexTouchListener listener;

	private Paint paint = new Paint();

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private String[] currentIndexes() {
		return indexMode == IndexMode.WITH_SYMBOLS ? indexTitlesWithSymbols : indexTitles;
	}

	/**
	 * Maps each symbol to an ASCII character just outside the letter range, so sorting by these
	 * characters keeps the on-screen order: ' ' and '!' fall before 'A', and '[' and '\\' fall
	 * after 'Z'.
	 */
	private char indexCharAt(int index) {
		char c;
		switch (currentIndexes()[index].charAt(0)) {
		case '↑':
			c = ' ';
			break;
		case '☆':
			c = '!';
			break;
		case '#':
			c = '[';
			break;
			
		case '〓':
			c = '\\';
			break;
			
		default:
			c = currentIndexes()[index].charAt(0);
		}
		return c;
	}

	public final void setIndexMode(int indexMode) {
		this.indexMode = indexMode;
	}

	public final void setListener(OnIndexTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With symbols (30 entries) on a 600-pixel view, a touch at y=100 gives 100/600*30 = 5,
		// which is "D".
		int index = (int) ((event.getY() / getHeight()) * currentIndexes().length);
		if (index >= 0 && index < currentIndexes().length) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				this.selectedIndex = index;
				if (listener != null) {

					listener.onIndexSelected(currentIndexes()[selectedIndex], selectedIndex,
							indexCharAt(selectedIndex));
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (selectedIndex != index) {
					selectedIndex = index;
					if (listener != null) {
						listener.onIndexSelected(currentIndexes()[selectedIndex],
								selectedIndex, indexCharAt(selectedIndex));
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (listener != null) {
					listener.onIndexReleased();
				}
				selectedIndex = -1;
				break;
			}
		} else {
			// A touch above or below the view clears the selection and is reported as a release.
			selectedIndex = -1;
			if (listener != null) {
				listener.onIndexReleased();
			}
		}
		invalidate();
		// Returning true consumes every event, so the later moves and the release of a gesture
		// keep arriving.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		int singleHeight = height / currentIndexes().length;
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				14, getContext().getResources().getDisplayMetrics());

		for (int i = 0; i < currentIndexes().length; i++) {
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(android.graphics.Color.GRAY);
			paint.setTextSize(textSize);

			if (i == selectedIndex) {
				paint.setColor(android.graphics.Color.BLACK);
				paint.setFakeBoldText(true);

			}
			float xPos = width / 2 - paint.measureText(currentIndexes()[i]) / 2;

			// Each label's baseline sits at the bottom of its cell, singleHeight*(i+1).
			// singleHeight uses integer division, so leftover pixels stay empty below the last
			// row.
			canvas.drawText(currentIndexes()[i], xPos, singleHeight * i
					+ singleHeight, paint);

			// reset clears the selected colour and fake bold so they don't carry over to the next
			// label, which is why every attribute is set again at the top of the loop.
			paint.reset();

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);

	}

}
