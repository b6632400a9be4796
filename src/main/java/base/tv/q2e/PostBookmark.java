package base.tv.q2e;

/**
 * A bookmark of a video payload: the type of the event the clip shows.
 */
public class PostBookmark {

    /**
     * Boxed, so an unset type stays null rather than 0.
     */
    private Long bookmarkType;

    public Long getBookmarkType() {
        return bookmarkType;
    }

    public void setBookmarkType(Long bookmarkType) {
        this.bookmarkType = bookmarkType;
    }
}
