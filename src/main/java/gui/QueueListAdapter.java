/*
 * Renders queue rows with a heading, a subheading, an uploaded text and an image loaded from a
 * local file path. getView inflates queue_list_item only when no recycled view is offered, caches
 * the four child views in a ViewHolder kept as the view's tag, and binds the item at the given
 * position.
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

import java.io.File;
import java.util.List;

import util.Log;

public class QueueListAdapter extends ArrayAdapter<QueueListItem> {

    private List<QueueListItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView heading;
        TextView subHeading;
        TextView text_uploaded;
        ImageView image;
    }

    public QueueListAdapter(List<QueueListItem> data, Context context) {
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
            convertView = inflater.inflate(R.layout.queue_list_item, parent, false);
            viewHolder.heading = (TextView) convertView.findViewById(R.id.heading);
            viewHolder.subHeading = (TextView) convertView.findViewById(R.id.subHeading);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.text_uploaded = (TextView) convertView.findViewById(R.id.text_uploaded);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        try {
            final QueueListItem item = getItem(position);
            // item.image is treated as a file-system path, not a URL; a null path makes new File
            // throw NullPointerException, which the catch below logs, leaving the row with its
            // earlier contents.
            File f = new File(item.image);
            // Picasso loads the file asynchronously, so the image may appear after the text fields
            // are set.
            Picasso.get().load(f).into(viewHolder.image);
            viewHolder.heading.setText(item.heading);
            viewHolder.subHeading.setText(item.subHeading);
            viewHolder.text_uploaded.setText(item.textUploaded);
        } catch (Exception e) {
            Log.e("QueueList err", e.getMessage());
        }
        // Return the completed view to render on screen
        return result;

    }
}
