/*
 * Renders a list of GameListItem rows with two team names, two team logos, a date and a score.
 * getView inflates the game_list_item layout only when no recycled view is offered, caches its
 * child views in a ViewHolder stored as the view's tag, and then fills them from the item at the
 * given position, loading both logos from their URL strings with Picasso.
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

import util.Log;

public class GameListAdapter extends ArrayAdapter<GameListItem> {

    private List<GameListItem> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        ImageView logoTeam1;
        ImageView logoTeam2;
        TextView textTeam1;
        TextView textTeam2;
        TextView dateString;
        TextView textScore;
    }

    public GameListAdapter(List<GameListItem> data, Context context) {
        super(context, R.layout.game_list_item, data);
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
            convertView = inflater.inflate(R.layout.game_list_item, parent, false);
            viewHolder.textTeam1 = (TextView) convertView.findViewById(R.id.text_team_1);
            viewHolder.textTeam2 = (TextView) convertView.findViewById(R.id.text_team_2);
            viewHolder.textScore = (TextView) convertView.findViewById(R.id.text_score);
            viewHolder.logoTeam1 = (ImageView) convertView.findViewById(R.id.logo_team_1);
            viewHolder.logoTeam2 = (ImageView) convertView.findViewById(R.id.logo_team_2);
            viewHolder.dateString = (TextView) convertView.findViewById(R.id.text_date);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            // Relies on every recycled view having come from this method, which stored the
            // ViewHolder as its tag.
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Any exception while binding is logged and swallowed; since rows are reused, a row that
        // fails here can keep the text and logos of an earlier item.
        try {
            final GameListItem item = getItem(position);

            Picasso.get().load(item.getLogoTeam1()).into(viewHolder.logoTeam1);
            Picasso.get().load(item.getLogoTeam2()).into(viewHolder.logoTeam2);

            viewHolder.textTeam1.setText(item.textTeam1);
            viewHolder.textTeam2.setText(item.textTeam2);
            viewHolder.dateString.setText(item.dateString);
            viewHolder.textScore.setText(item.score);
        } catch (Exception e) {
            Log.e("Gamelist err", e.getMessage());
        }
        // Return the completed view to render on screen
        return result;
    }
}
