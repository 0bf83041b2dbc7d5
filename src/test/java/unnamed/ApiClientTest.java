/*
 * Logs in with an SMS code against ServerTestRunner's stub server, then reads the account back
 * with the token that login returned. lastCode is how the test learns the code the server issued.
 * A reply code of 1 is what each step expects on success.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.bean.LoginBean;
import com.example.yinleme.zhuanzhuandashi.bean.MyBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ServerTestRunner;

/** The account API as the app calls it, against the server stand-in. */
@RunWith(ServerTestRunner.class)
public class ApiClientTest {

    private static final String PHONE = "13800138000";

    /**
     * Clears the token so later tests run by this runner start logged out.
     */
    @After
    public void logOut() {
        App.getInstance().setToken("");
    }

    @Test
    public void loginWithTheSmsCodeReadsTheAccountBack() {
        ApiService api = ApiClient.getApi();
        assertEquals(1, api.sendCode(PHONE, "register").blockingFirst().getCode());
        // lastCode can only return a code after sendCode has asked for one for this phone.
        LoginBean login = api.phoneLogin(PHONE, ServerTestRunner.server().lastCode(PHONE), "test", "").blockingFirst();
        assertEquals(1, login.getCode());
        String token = login.getData().getUserInfo().getToken();
        App.getInstance().setToken(token);

        MyBean account = api.getUserInfo(token).blockingFirst();
        assertEquals(1, account.getCode());
        assertEquals(PHONE, account.getData().getMobile());
        assertEquals(login.getData().getUserInfo().getUser_id(), account.getData().getUser_id());
        // A newly registered account is not a VIP, and isvip comes back as the string "0".
        assertEquals("0", account.getData().getIsvip());
    }
}
