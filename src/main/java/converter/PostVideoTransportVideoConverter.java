/*
 * Maps a PostVideo payload to a TransportVideo entity field by field: game, team, both scores,
 * minute, additional minute, second, text and one bookmark type. Converting back is not supported
 * and throws UnsupportedOperationException.
 */
package converter;

import base.tv.entities.TransportVideo;
import base.tv.q2e.PostBookmark;
import base.tv.q2e.PostVideo;

public class PostVideoTransportVideoConverter implements Converter<PostVideo, TransportVideo> {

    @Override
    public TransportVideo convertAToB(PostVideo postVideo) {
        TransportVideo transportVideo = new TransportVideo();
        // Minute values are widened to long to match the entity setters.
        transportVideo.setAdditional_minute((long) postVideo.getAdditional_minute());
        transportVideo.setGame_id(postVideo.getGame());
        transportVideo.setMinute((long) postVideo.getMinute());
        transportVideo.setText(postVideo.getText());
        transportVideo.setTeam_id(postVideo.getTeamId());
        transportVideo.setTeam_home_score(postVideo.getTeam_home_score());
        transportVideo.setTeam_away_score(postVideo.getTeam_away_score());
        transportVideo.setSecond(postVideo.getSecond());
        // only one bookmark type is kept: the last one in the list
        for (PostBookmark postBookmark : postVideo.getBookmarks()) {
            transportVideo.setBookmark_type(postBookmark.getBookmarkType());
        }

        return transportVideo;
    }

    @Override
    public PostVideo convertBToA(TransportVideo transportVideo) {
        throw new UnsupportedOperationException();
    }
}
