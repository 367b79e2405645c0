package zf;

import yf.AdView;

/**
 * Adverts and coupons of the cloud service page. No advert service is reached here: loading
 * finds no advert and no coupon, so the page shows neither.
 */
public class AdPresenter {

    private final AdView view;

    public AdPresenter(AdView view) {
        this.view = view;
    }

    public void load() {
        view.setCouponVisible(false);
    }
}
