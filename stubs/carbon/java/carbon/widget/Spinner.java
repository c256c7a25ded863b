// Stand-in for the Carbon widget library's Spinner: a text field that picks its text from a list dialog.
package carbon.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class Spinner extends android.widget.TextView {

    // Not initialised here: TextView's constructor calls setText before field initialisers run.
    private String[] items;
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public Spinner(Context context) {
        this(context, null);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Replaces the choices. Nothing is selected afterwards. */
    public void setItems(String[] items) {
        this.items = items;
        selectedIndex = -1;
    }

    /** Position of the chosen item, or -1 while the text is not one of the items. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Text equal to one of the items selects that item; any other text selects nothing. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        selectedIndex = -1;
        if (items != null && text != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].contentEquals(text)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    /** A tap (only delivered while enabled) lists the items in a dialog. */
    @Override
    public boolean performClick() {
        if (items != null) {
            new AlertDialog.Builder(getContext())
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setText(items[which]);
                            selectedIndex = which;
                            if (onItemSelectedListener != null) {
                                // Passes a null parent and the position as the id, where an
                                // Android AdapterView passes itself and the adapter's item id.
                                onItemSelectedListener.onItemSelected(null, Spinner.this, which, which);
                            }
                        }
                    })
                    .show();
        }
        return super.performClick();
    }
}
