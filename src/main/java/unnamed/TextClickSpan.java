package unnamed;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable link in running text (agreement and privacy links), coloured and not underlined.
 */
public abstract class TextClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#3C76F8"));
        ds.setUnderlineText(false);
    }
}
