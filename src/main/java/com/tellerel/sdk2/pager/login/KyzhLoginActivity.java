/*
 * Runs the SDK login screen. A user signs in with account and password, or a stored token logs in
 * silently; then the user picks or creates a small account before the game is told. The main login
 * puts its token in KyzhSpDatas, and loadSmallList then fills llSmallList. When the list is empty,
 * AddNumFragment is pushed over the screen, and closing it refreshes the list through the back
 * stack listener. Choosing a small account saves the token, opens the float window, finishes and
 * calls accountListener.success. Backing out with no fragment open calls accountListener.error
 * instead.
 */
package com.tellerel.sdk2.pager.login;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.sdk2.adapter.AccountAdapter;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.MemberUserBean;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.login.LoginRequest;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.pager.weal.fragment.small.AddNumFragment;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.utils.account.AccountUtils;
import com.tellerel.sdk2.utils.dialog.LoadDialog;
import com.tellerel.sdk2.utils.log.LogU;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 登录页: 账号密码登录(或保存的会话自动登录) -> 选择/添加小号 -> KyzhManager.accountListener.
 */
public class KyzhLoginActivity extends Activity {
    /** 打开登录页的游戏页面, 登录后悬浮球显示在它上面 */
    private static WeakReference<Activity> gameActivity = new WeakReference<>(null);

    private EditText edtUser;
    private EditText edtPwd;
    private ListView lvAccount;
    private View llLogin;
    private View llSmall;
    private LinearLayout llSmallList;
    private AccountAdapter accountAdapter;

    /**
     * Only a weak reference to the calling page is kept, so this screen does not hold it alive.
     * With a null activity the start goes through KyzhSdk.Kyzhcontext, with FLAG_ACTIVITY_NEW_TASK
     * added as Android needs when the starting context is not an Activity.
     */
    public static void start(Activity activity) {
        gameActivity = new WeakReference<>(activity);
        if (activity == null) {
            Intent intent = new Intent(KyzhSdk.Kyzhcontext, KyzhLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KyzhSdk.Kyzhcontext.startActivity(intent);
        } else {
            activity.startActivity(new Intent(activity, KyzhLoginActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_login"));
        llLogin = findViewById(CPResourceUtil.getId("llLogin"));
        llSmall = findViewById(CPResourceUtil.getId("llSmall"));
        llSmallList = findViewById(CPResourceUtil.getId("llSmallList"));
        edtUser = findViewById(CPResourceUtil.getId("edtUser"));
        edtPwd = findViewById(CPResourceUtil.getId("edtPwd"));
        lvAccount = findViewById(CPResourceUtil.getId("lvAccount"));

        accountAdapter = new AccountAdapter(this);
        // The adapter reports back through this listener: success reloads the saved accounts, and
        // error hides the dropdown.
        accountAdapter.setListener(new NoticeListener() {
            @Override
            public void success() {
                showSaved();
            }

            @Override
            public void error(String msg) {
                lvAccount.setVisibility(View.GONE);
            }
        });
        lvAccount.setAdapter(accountAdapter);
        // Picking a saved account copies its name and password into the form and closes the
        // dropdown.
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillForm((MemberUserBean) accountAdapter.getItem(position));
                lvAccount.setVisibility(View.GONE);
            }
        });
        // Opening the dropdown reloads the saved accounts each time, so it shows the latest list.
        findViewById(CPResourceUtil.getId("ivMore")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvAccount.getVisibility() == View.VISIBLE) {
                    lvAccount.setVisibility(View.GONE);
                } else {
                    showSaved();
                }
            }
        });
        findViewById(CPResourceUtil.getId("btnLogin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(CPResourceUtil.getId("btnAddSmall")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSmall();
            }
        });
        // 添加小号页关闭后刷新小号列表
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A count of 0 means the add-small page has just been popped. loadSmallList
                // returns at once while KYZHTOKEN is empty, so before a main login this does
                // nothing.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    loadSmallList(false);
                }
            }
        });

        // The first saved account fills the form, so if auto login fails a manual login needs only
        // the button.
        ArrayList<MemberUserBean> saved = AccountUtils.getSave();
        if (saved != null && saved.size() > 0) {
            fillForm(saved.get(0));
        }
        // 自动登录: 有保存的会话时不显示表单
        if (SPUtils.getSPAutoLogin() && !TextUtils.isEmpty(SPUtils.getToken())) {
            llLogin.setVisibility(View.GONE);
            LoadDialog.showLoadingDialog(this);
            LoginRequest.FastLogin(SPUtils.getToken(), new RequestListener<LoginBean.Data>() {
                @Override
                public void onSuccess(LoginBean.Data data) {
                    onMainLogin(data);
                }

                @Override
                public void error(String msg) {
                    // On failure, SPUtils.clean wipes the stored session so the same token is not
                    // tried again, and the form is shown for a manual login.
                    LoadDialog.dismissLoadingDialog();
                    SPUtils.clean();
                    ToastUtils.showL(KyzhLoginActivity.this, msg);
                    llLogin.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The dropdown is visible only when at least one account is saved; a null or empty list hides
     * it.
     */
    private void showSaved() {
        ArrayList<MemberUserBean> saved = AccountUtils.getSave();
        accountAdapter.setData(saved);
        lvAccount.setVisibility(saved == null || saved.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void fillForm(MemberUserBean bean) {
        edtUser.setText(bean.getName());
        edtPwd.setText(bean.getPassword());
    }

    /**
     * Both fields are trimmed before the checks, so input of only spaces counts as empty and only
     * shows the toast.
     */
    private void login() {
        final String user = edtUser.getText().toString().trim();
        final String pwd = edtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            ToastUtils.showL(this, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showL(this, "请输入密码");
            return;
        }
        LoadDialog.showLoadingDialog(this);
        LoginRequest.UserLogin(user, pwd, new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                // Only a login the server accepts is saved. The loading dialog is not dismissed on
                // this path; loadSmallList's callbacks dismiss it.
                AccountUtils.save(user, pwd, true);
                onMainLogin(data);
            }

            @Override
            public void error(String msg) {
                LoadDialog.dismissLoadingDialog();
                ToastUtils.showL(KyzhLoginActivity.this, msg);
            }
        });
    }

    /** 主账号登录成功: 记下 token, 再取小号 */
    private void onMainLogin(LoginBean.Data data) {
        LogU.getInstance("login").i("main account: " + data.getUid());
        // The token must be set before loadSmallList, which returns early while it is empty.
        KyzhSpDatas.KYZHTOKEN = data.getToken();
        KyzhSpDatas.userName = data.getUser_name();
        // Hiding the form here covers manual login; the auto login path has already hidden it.
        llLogin.setVisibility(View.GONE);
        loadSmallList(true);
    }

    /**
     * @param addWhenEmpty 没有小号时直接打开添加小号页
     */
    private void loadSmallList(final boolean addWhenEmpty) {
        if (TextUtils.isEmpty(KyzhSpDatas.KYZHTOKEN)) {
            return;
        }
        LoadDialog.showLoadingDialog(this);
        UserRequest.getSmallList(new RequestListener<SmallBean.Data>() {
            @Override
            public void onSuccess(SmallBean.Data data) {
                LoadDialog.dismissLoadingDialog();
                ArrayList<SmallBean.Data.Small_list> list = data == null ? null : data.getSmall_list();
                showSmallList(list);
                // addWhenEmpty is true only right after a main login. The refresh after the add
                // page closes passes false, so an empty list there does not reopen the add page
                // again and again.
                if (addWhenEmpty && (list == null || list.isEmpty())) {
                    addSmall();
                }
            }

            @Override
            public void error(String msg) {
                LoadDialog.dismissLoadingDialog();
                ToastUtils.showL(KyzhLoginActivity.this, msg);
                // The form comes back only if the small account panel was never shown. Example:
                // the main login succeeds but the list request fails, llSmall is still hidden, so
                // the form returns for another try. A failed refresh after adding keeps the shown
                // list.
                if (llSmall.getVisibility() != View.VISIBLE) {
                    llLogin.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showSmallList(ArrayList<SmallBean.Data.Small_list> list) {
        llSmall.setVisibility(View.VISIBLE);
        // Old rows are removed first, so a refresh replaces the list instead of adding to it.
        llSmallList.removeAllViews();
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final SmallBean.Data.Small_list item : list) {
            // The row layout's root must be a TextView for this cast; it is inflated with
            // attachToRoot false and then added explicitly.
            TextView tv = (TextView) inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_small"), llSmallList, false);
            tv.setText(item.getUser_name());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSmall(item);
                }
            });
            llSmallList.addView(tv);
        }
    }

    private void addSmall() {
        // Because the page is on the back stack, back closes it first, and that pop fires the
        // listener that reloads the list.
        getFragmentManager().beginTransaction()
                .add(CPResourceUtil.getId("flFragment"), AddNumFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    private void selectSmall(SmallBean.Data.Small_list item) {
        KyzhSpDatas.selectItem = item;
        KyzhSpDatas.HASLOGIN = true;
        // Saving the token here is what allows the auto login in onCreate on the next launch.
        SPUtils.saveToken(KyzhSpDatas.KYZHTOKEN);
        Activity game = gameActivity.get();
        // The float window goes over the game page if that page is still alive, otherwise over
        // this screen.
        FloatUtils.openFloatWindow(game == null ? this : game);
        finish();
        // The game receives the small account's own token and uid, not those of the main account.
        if (KyzhManager.getInstance().accountListener != null) {
            KyzhManager.getInstance().accountListener.success(item.getToken(), item.getUid());
        }
    }

    @Override
    public void onBackPressed() {
        // With the add page open, back only pops it.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        finish();
        if (KyzhManager.getInstance().accountListener != null) {
            KyzhManager.getInstance().accountListener.error("取消登录");
        }
    }
}
