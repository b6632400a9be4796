/*
 * Holds three counters about videos and their views, set through the constructor or setters and
 * printed by toString.
 */
package base.tv.entities;

public class Statistics {
    /**
     * Package-private, so code in this package can read or change these counters without using the
     * accessors.
     */
    long totalVideos;
    long totalVideoViews;
    long todayVideoViews;

    /**
     * All three counters start at 0.
     */
    public Statistics() {
    }

    public Statistics(long totalVideos, long totalVideoViews, long todayVideoViews) {
        this.totalVideos = totalVideos;
        this.totalVideoViews = totalVideoViews;
        this.todayVideoViews = todayVideoViews;
    }

    public void setTotalVideos(long totalVideos) {
        this.totalVideos = totalVideos;
    }

    public void setTotalVideoViews(long totalVideoViews) {
        this.totalVideoViews = totalVideoViews;
    }

    public void setTodayVideoViews(long todayVideoViews) {
        this.todayVideoViews = todayVideoViews;
    }

    public long getTotalVideos() {
        return totalVideos;
    }

    public long getTotalVideoViews() {
        return totalVideoViews;
    }

    public long getTodayVideoViews() {
        return todayVideoViews;
    }

    /**
     * For example, new Statistics(3, 10, 2) prints Statistics{totalVideos=3, totalVideoViews=10,
     * todayVideoViews=2}.
     */
    @Override
    public String toString() {
        return "Statistics{" +
                "totalVideos=" + totalVideos +
                ", totalVideoViews=" + totalVideoViews +
                ", todayVideoViews=" + todayVideoViews +
                '}';
    }
}
