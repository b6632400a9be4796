/*
 * Holds one nullable video id, set by the constructor or the setter; the no-argument constructor
 * leaves it null.
 */
package base.tv.q2e;

public class ResponseVideo {

    private Long id;

    public ResponseVideo(Long id) {
        this.id = id;
    }

    public ResponseVideo() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
