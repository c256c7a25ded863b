// Stand-in for the Carbon widget library's RecyclerView: adds a header that takes no adapter position.
package carbon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the layout above the row at adapter position 0. It is a decoration, so the adapter
     * positions do not change, and it stays when the adapter is replaced.
     */
    public void setHeader(int layoutRes) {
        final View header = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    return;
                }
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                outRect.top = header.getMeasuredHeight();
            }

            @Override
            public void onDraw(Canvas c, android.support.v7.widget.RecyclerView parent, State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (parent.getChildAdapterPosition(child) == 0) {
                        c.save();
                        c.translate(parent.getPaddingLeft(), child.getTop() - header.getHeight());
                        header.draw(c);
                        c.restore();
                    }
                }
            }
        });
    }
}
