/*
 * ImageButton that can add one of five custom percent states to its drawable state, so a
 * state-list drawable can show a different image per level. onCreateDrawableState asks the
 * superclass for two extra slots and merges in the attribute array of each flag that is true.
 */
package ultra.fast.charging.charger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import ultra.fast.charging.R;

public class MultiBrightnessLevelButton extends ImageButton {

        private static final int[] STATE_PERCENT10 = {
                R.attr.state_percent10
        };
        private static final int[] STATE_PERCENT25 = {
                R.attr.state_percent25
        };
        private static final int[] STATE_PERCENT50 = {
                R.attr.state_percent50
        };
        private static final int[] STATE_PERCENT75 = {
                R.attr.state_percent75
        };
        private static final int[] STATE_PERCENT100 = {
                R.attr.state_percent100
        };
    /**
     * Each true flag adds its matching state the next time the drawable state is rebuilt.
     */
    private boolean mIsStatePercent10 = false;
    private boolean mIsStatePercent25 = false;
    private boolean mIsStatePercent50 = false;
    private boolean mIsStatePercent75 = false;
    private boolean mIsStatePercent100 = false;

    public MultiBrightnessLevelButton(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
        public int[] onCreateDrawableState(int extraSpace) {

        // The +2 leaves free slots at the end of the array for the states merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (mIsStatePercent10) {
            mergeDrawableStates(drawableState, STATE_PERCENT10);
        }
        if (mIsStatePercent25) {
            mergeDrawableStates(drawableState, STATE_PERCENT25);
        }
        if (mIsStatePercent50) {
            mergeDrawableStates(drawableState, STATE_PERCENT50);
        }
        if (mIsStatePercent75) {
            mergeDrawableStates(drawableState, STATE_PERCENT75);
        }
        if (mIsStatePercent100) {
            mergeDrawableStates(drawableState, STATE_PERCENT100);
        }
        return drawableState;
    }
}
