// Stand-in for the Carbon widget library's AutoCompleteTextView: an EditText that feeds its text to a hint adapter.
package carbon.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class AutoCompleteTextView extends EditText {

    public interface OnAutoCompleteListener {
        void onAutoComplete();
    }

    private TextWatcher adapter;

    public AutoCompleteTextView(Context context) {
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the adapter this field's text watcher, in place of the one set before. */
    public void setAdapter(TextWatcher adapter) {
        if (this.adapter != null) {
            removeTextChangedListener(this.adapter);
        }
        this.adapter = adapter;
        addTextChangedListener(adapter);
    }

    /** Puts the text into the field with the cursor at its end. */
    public void performCompletion(String text) {
        setText(text);
        setSelection(text.length());
    }
}
