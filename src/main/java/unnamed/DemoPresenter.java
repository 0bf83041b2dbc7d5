package unnamed;

/**
 * Presenter of TestDemoActivity.
 */
public class DemoPresenter extends ActivityBindPhoneBinding {
}
