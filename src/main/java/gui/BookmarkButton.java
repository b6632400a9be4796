/*
 * A Button bound to one Bookmark, showing its description in white 18-size text on a ruby
 * background; the bookmark can be read back through getBookmark.
 */
package gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.LinearLayout;

import base.tv.entities.Bookmark;

import com.ixnezo.vicam.R;

@SuppressLint("ViewConstructor")
public class BookmarkButton extends Button {
    Bookmark bookmark;

    public BookmarkButton(Context context, Bookmark bookmark) {
        super(context);
        this.bookmark = bookmark;
        this.setText(bookmark.getDesc());
        this.setBackgroundResource(R.color.ruby);
        this.setTextColor(ContextCompat.getColor(context, R.color.ehite));
        this.setTextSize(18);
        // Matching the parent in both dimensions with weight 1 makes buttons in the same
        // LinearLayout share its space equally, and the 10-pixel margins keep them apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        params.weight = 1;
        params.setMargins(10, 10, 10, 10);
        this.setLayoutParams(params);
    }

    public Bookmark getBookmark() {
        return bookmark;
    }
}
