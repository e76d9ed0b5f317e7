package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.velvevo.sdkkit.application.data.DataManager;
import com.velvevo.sdkkit.application.data.UserBean;
import com.velvevo.sdkkit.application.factory.BeanFactory;
import com.velvevo.sdkkit.application.factory.CacheKey;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;
import com.velvevo.sdkkit.entry.MainActivityGroup;
import com.velvevo.sdkkit.entry.RechargeActivity;
import com.velvevo.sdkkit.util.C;
import com.velvevo.sdkkit.util.MD5Code;
import com.velvevo.sdkkit.util.RequestParamUtil;
import com.velvevo.sdkkit.util.SPHelper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** A player for the pay runs, set up as the platform's init and login leave one. */
public final class Player {
    private Player() {
    }

    /**
     * A new account through the server's /api/user_reg, kept as the login keeps it: the UserBean,
     * the request session and the "session" preference.
     */
    public static void signIn(Context ctx) {
        HashMap<String, Object> reg = new HashMap<String, Object>();
        reg.put("mail", "player" + System.nanoTime() + "@example.com");
        reg.put("password", MD5Code.encode("secret1"));
        reg.put("mark", 0);
        AtomicReference<Task> done = new AtomicReference<Task>();
        Task task = new Task(null, C.USER_REG_URL, null, "regist", (initiator, t, op) -> done.set(t));
        task.setPostData(RequestParamUtil.getInstance(ctx).getRequestParams(reg).getBytes());
        IOManager.getInstance().addTask(task);
        Await.until(() -> done.get() != null);
        DataManager.getInstance().jsonParse(new String((byte[]) done.get().getData()), DataManager.TYPE_USER_LOGIN);
        String session = BeanFactory.get(CacheKey.Bean.USER, UserBean.class).getSession();
        RequestParamUtil.getInstance(ctx).setSession(session);
        SPHelper.putValue(ctx, "session", session);
    }

    /** Opens the SDK's screen that the game started: the page that MainActivityGroup shows. */
    public static Activity openGroup(Activity game) {
        Await.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Robolectric.buildActivity(MainActivityGroup.class, shadowOf(game).getNextStartedActivity()).setup();
        return MainActivityGroup.group.getCurrentActivity();
    }

    /** Opens the recharge page that the game's pay started, once it shows its first way's form. */
    public static RechargeActivity openRecharge(Activity game) {
        RechargeActivity page = (RechargeActivity) openGroup(game);
        awaitForm(page, null);
        return page;
    }

    /** Waits until the page has an order form other than the one it had before. */
    public static void awaitForm(RechargeActivity page, Object before) {
        Await.until(() -> {
            Object form = ReflectionHelpers.getField(page, "orderFrom");
            return form != null && form != before;
        });
    }

    /** Runs on, the clock with it (the page asks for the result some seconds later), until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        Await.until(() -> {
            Await.advance(500);
            return condition.getAsBoolean();
        });
    }
}
