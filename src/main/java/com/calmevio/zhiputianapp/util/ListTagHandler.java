/*
 * Adds list rendering to Html.fromHtml through the TagHandler callback: ul, ol and dd open and
 * close a nesting level, and each closing li marks the line just written. A stack of open tags
 * decides between bullets and numbers and sets the indent. A second stack saves each outer list's
 * item counter, so numbering resumes after a nested list closes.
 */
package com.calmevio.zhiputianapp.util;

import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class ListTagHandler implements Html.TagHandler {
    private Vector<String> openListTags = new Vector();
    private int itemIndex = 0;
    private Vector<Integer> savedItemIndexes = new Vector<Integer>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if(tag.equals("ul") || tag.equals("ol") || tag.equals("dd")) {
            if(opening) {
                this.openListTags.add(tag);
                // The outer counter is pushed before resetting, so a nested ol starts at 1 and the
                // outer ol continues from where it was.
                this.savedItemIndexes.add(this.itemIndex);
                this.itemIndex = 0;
            } else {
                this.openListTags.remove(tag);
                this.itemIndex = this.savedItemIndexes.isEmpty() ? 0 : this.savedItemIndexes.remove(this.savedItemIndexes.size() - 1);
            }
        } else if(tag.equals("li") && !opening) {
            this.appendListItem(output);
        }

    }

    private void appendListItem(Editable text) {
        // Items directly inside dd get no marker; a closing li with no open list makes lastElement
        // throw.
        if(this.openListTags.lastElement().equals("ul")) {
            text.append("\n");
            String[] split = text.toString().split("\n");
            int lastIndex = split.length - 1;
            // split drops trailing empty strings, so the last element is the item's line. For
            // "A\nB" plus "\n", start is 4 - 1 - 1 = 2, the index of "B", and the span covers
            // "B\n".
            int start = text.length() - split[lastIndex].length() - 1;
            text.setSpan(new BulletSpan(this.openListTags.size() * 15), start, text.length(), 0);
        } else if(this.openListTags.lastElement().equals("ol")) {
            ++this.itemIndex;
            text.append("\n");
            String[] split1 = text.toString().split("\n");
            int lastIndex = split1.length - 1;

            int start = text.length() - split1[lastIndex].length() - 1;
            // Inserting at start shifts the item text right, so the second item reads "2. B". The
            // indent is 15 px per open level, so 30 inside one nested list.
            text.insert(start, this.itemIndex + ". ");

            text.setSpan(new LeadingMarginSpan.Standard(this.openListTags.size() * 15), start, text.length(), 0);
        }

    }
}
