package wa;

/**
 * A view that shows one recommend. An empty recommend clears it before the view is recycled.
 */
public interface RecommendBindable<T> {
    void bindRecommend(T recommend);

    T getRecommendBean();
}
