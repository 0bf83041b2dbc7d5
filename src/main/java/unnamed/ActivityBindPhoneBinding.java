package unnamed;

/**
 * Base presenter of BaseActivity. The screens keep their own logic, so it holds no state;
 * BaseActivity calls {@link #detach()} when the screen is destroyed.
 */
public class ActivityBindPhoneBinding {

    public void detach() {
    }
}
