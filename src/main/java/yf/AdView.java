package yf;

/** The cloud service page's advert and coupon area, as its presenters talk to it. */
public interface AdView {

    /** Display width for the advert. */
    int getDisplayMode();

    /** Display height for the advert. */
    int getChannel();

    void setCouponVisible(boolean visible);

    /** An advert to show, with the address it links to. */
    void showCouponAd(String url);
}
