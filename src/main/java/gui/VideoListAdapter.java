/*
 * Renders video rows whose heading packs a bookmark name first and a minute last, splitting it
 * into a bookmark label, a timer label and the remaining heading text. Thumbnails are fetched with
 * Picasso from a URL built from the item's base URL, instance and video path. Rows are inflated
 * from video_list_item when none is recycled, with child views cached in a ViewHolder stored as
 * the view's tag.
 */
package gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixnezo.vicam.R;

import java.util.List;
import java.util.regex.Pattern;

public class VideoListAdapter extends ArrayAdapter<VideoListItem> {

    private List<VideoListItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView heading;
        TextView subHeading;
        TextView text_uploaded;
        TextView text_bookmark;
        TextView text_timer;
        ImageView image;
    }

    public VideoListAdapter(List<VideoListItem> data, Context context) {
        super(context, R.layout.queue_list_item, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.video_list_item, parent, false);
            viewHolder.heading = (TextView) convertView.findViewById(R.id.heading);
            viewHolder.subHeading = (TextView) convertView.findViewById(R.id.subHeading);
            viewHolder.text_uploaded = (TextView) convertView.findViewById(R.id.text_uploaded);
            viewHolder.text_bookmark = (TextView) convertView.findViewById(R.id.text_bookmark);
            viewHolder.text_timer = (TextView) convertView.findViewById(R.id.text_timer);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_thumbnail);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Positions past the end of dataSet leave the view unbound and return it as it is.
        if (position < dataSet.size()) {
            final VideoListItem item = getItem(position);
            // heading: first word is the bookmark name, last word the minute
            String[] headingWords = item.heading.split(" ");
            // For the heading "Goal Home Team 45" the bookmark name is Goal and the timer 45; a
            // one-word heading supplies the same word to both.
            String bookmarkName = headingWords[0];
            String timer = headingWords[headingWords.length-1];
            // The first word is quoted, so regex characters in a bookmark name match as themselves.
            String newHeading = item.heading.replaceFirst(Pattern.quote(headingWords[0]),"");
            // Every "video." in the base URL becomes "videoimage." and every ".mp4" in the path
            // becomes ".jpg", e.g. base video.srv/, instance i1 and url clip.mp4 give
            // videoimage.srv/i1/clip.jpg; a null base_url or url throws NullPointerException,
            // which nothing here catches.
            Picasso.get().load(item.getBase_url().replace("video.", "videoimage.") + item.getAmazon_instance() + "/" + item.url.replace(".mp4", ".jpg")).into(viewHolder.image);
            // Continuing the example, removing Goal leaves " Home Team 45", and stripping the
            // trailing digits shows " Home Team ".
            viewHolder.heading.setText(newHeading.replaceAll("\\d*$", ""));
            viewHolder.subHeading.setText(item.subHeading);
            viewHolder.text_uploaded.setText(item.textUploaded);
            viewHolder.text_bookmark.setText(bookmarkName);
            // A timer of 45 is shown as "45. min.".
            viewHolder.text_timer.setText(timer+". min.");
        }
        // Return the completed view to render on screen
        return result;

    }
}
