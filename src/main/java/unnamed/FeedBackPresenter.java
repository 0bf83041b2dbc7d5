package unnamed;

/**
 * Presenter of FeedBackActivity.
 */
public class FeedBackPresenter extends ActivityBindPhoneBinding {
}
