/*
 * Checks the first sign-up fields and writes them into the app-wide user info in
 * BodykeyChallengeApp.MainData before opening SignUpMobileStep2. onCreate binds five inputs and
 * four notice views, then init fills the inputs from MainData, but only when isNewUserFromSignIn
 * holds. Next runs isValid, which updates every notice in one pass. Only when every check passes
 * does onClickNextStep either reuse the current user info or replace MainData with a fresh
 * ChallengeVO. MainData is read here for the prefill and may be replaced on Next, so init must run
 * before any store.
 */
package bodykey.main.ui.signup.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.interfaces.ChallengeVO;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.dornetra.taiwan.R;

/**
 * First sign-up step. It asks for the mobile number, a password (typed twice), a display name and
 * an optional e-mail, keeps them in the shared user info (MainData.UserInfo, new for a new member)
 * and then opens step 2, which reads that user info.
 *
 * A user who signed in for the first time (SignIn, IsNewUser "1") arrives with the user info the
 * server returned: the number and password are filled in, and the number of that existing
 * account is locked. Anyone else starts with empty fields and a new user info.
 */
public class SignUpMobileStep1 extends BaseActivity implements View.OnClickListener {

    /**
     * Read by isValid and read again by onClickNextStep; both trim the same way, so the value that
     * was checked is the value that is stored.
     */
    private EditText etMobileNumber;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private EditText etNickName;
    private EditText etEmail;

    /**
     * isValid shows a notice, with its message, when its field fails and sets it to GONE when the
     * field passes.
     */
    private TextView tvMobileNumberNotice;
    private TextView tvPasswordNotice;
    private TextView tvNickNameNotice;
    private TextView tvEmailNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_mobile_step1);
        setTitle();

        etMobileNumber = (EditText) findViewById(R.id.et_signup_step1_mobile_number);
        etPassword = (EditText) findViewById(R.id.et_signup_step1_password);
        etPasswordConfirm = (EditText) findViewById(R.id.et_signup_step1_password_confirm);
        etNickName = (EditText) findViewById(R.id.et_signup_step1_nickname);
        etEmail = (EditText) findViewById(R.id.et_signup_step1_email);

        tvMobileNumberNotice = (TextView) findViewById(R.id.tv_signup_step1_mobile_number_notice);
        tvPasswordNotice = (TextView) findViewById(R.id.tv_signup_step1_password_notice);
        tvNickNameNotice = (TextView) findViewById(R.id.tv_signup_step1_nickname_notice);
        tvEmailNotice = (TextView) findViewById(R.id.tv_signup_step1_email_notice);

        Button btnNext = (Button) findViewById(R.id.btn_signup_step1_next);
        btnNext.setOnClickListener(this);

        // Runs after the views are bound because it writes into them.
        init();
    }

    /**
     * Fills the fields from the user info SignIn keeps for a first-time user.
     */
    private void init() {
        // Everyone not flagged by SignIn keeps the empty fields from the layout.
        if (!isNewUserFromSignIn()) {
            return;
        }

        // Not null here, because isNewUserFromSignIn has already checked MainData and its user
        // info.
        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

        // Each field is filled only when Util.isNotNull accepts the server's value, so a missing
        // value leaves the field as the layout has it.
        if (Util.isNotNull(userInfo.getTelHp())) {
            etMobileNumber.setText(userInfo.getTelHp());
        }
        if (Util.isNotNull(userInfo.getPwd())) {
            // Both boxes get the same value, so the match check in isValid passes unless the user
            // edits one of them.
            etPassword.setText(userInfo.getPwd());
            etPasswordConfirm.setText(userInfo.getPwd());
        }
        if (Util.isNotNull(userInfo.getNickName())) {
            etNickName.setText(userInfo.getNickName());
        }
        if (Util.isNotNull(userInfo.getEmail())) {
            etEmail.setText(userInfo.getEmail());
        }

        // The server already knows this account by its number, so it cannot be changed here.
        if (Util.isNotNull(userInfo.getUID()) && Util.isNotNull(userInfo.getTelHp())) {
            // Only editing is blocked; onClickNextStep still reads and stores the number shown.
            etMobileNumber.setEnabled(false);
        }
    }

    /** SignIn leaves the server's user info with IsNewUser "1" for an account to complete here. */
    private boolean isNewUserFromSignIn() {
        // The checks run in order, so a missing MainData or user info gives false rather than an
        // exception. Calling equals on the literal "1" also makes a null IsNewUser false.
        return BodykeyChallengeApp.MainData != null && BodykeyChallengeApp.MainData.getUserInfo() != null
                && "1".equals(BodykeyChallengeApp.MainData.getUserInfo().getIsNewUser());
    }

    /**
     * Shows a notice under every field that fails and returns false if any did.
     */
    private boolean isValid() {
        // Checks keep running after a failure, so every notice is updated on one tap.
        boolean value = true;

        // Dashes are removed before the empty check, so "0912-345-678" becomes "0912345678" and
        // "--" counts as empty. Only emptiness is tested here.
        String mobileNumber = etMobileNumber.getText().toString().trim().replace("-", "");
        if (TextUtils.isEmpty(mobileNumber)) {
            tvMobileNumberNotice.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_mobile_number_incorrect));
            tvMobileNumberNotice.setVisibility(View.VISIBLE);
            value = false;
        } else {
            tvMobileNumberNotice.setVisibility(View.GONE);
        }

        // Same 4 to 20 character rule as the password screens.
        String password = etPassword.getText().toString().trim();
        String passwordConfirm = etPasswordConfirm.getText().toString().trim();
        // Lengths are counted after trimming: "  ab1 " has 3 characters and fails the minimum. A
        // mismatch is reported only when the length is in range, because the chain stops at the
        // first branch that fails.
        if (password.length() < 4) {
            tvPasswordNotice.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_min));
            tvPasswordNotice.setVisibility(View.VISIBLE);
            value = false;
        } else if (password.length() > 20) {
            tvPasswordNotice.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_max));
            tvPasswordNotice.setVisibility(View.VISIBLE);
            value = false;
        } else if (!password.equals(passwordConfirm)) {
            tvPasswordNotice.setText(getString(R.string.screens_signup_step1_password_mismatch));
            tvPasswordNotice.setVisibility(View.VISIBLE);
            value = false;
        } else {
            tvPasswordNotice.setVisibility(View.GONE);
        }

        // Same 2 to 16 character rule as the profile's display name.
        String nickName = etNickName.getText().toString().trim();
        // A 1-character or a 17-character name gets the same notice; exactly 2 and exactly 16
        // pass.
        if (nickName.length() < 2 || nickName.length() > 16) {
            tvNickNameNotice.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_name_over));
            tvNickNameNotice.setVisibility(View.VISIBLE);
            value = false;
        } else {
            tvNickNameNotice.setVisibility(View.GONE);
        }

        // The e-mail may stay empty; a filled one must look like an address.
        String email = etEmail.getText().toString().trim();
        // Patterns.EMAIL_ADDRESS is the platform's address pattern. An empty field skips it and
        // passes.
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tvEmailNotice.setText(getString(R.string.screens_signup_step1_email_incorrect));
            tvEmailNotice.setVisibility(View.VISIBLE);
            value = false;
        } else {
            tvEmailNotice.setVisibility(View.GONE);
        }

        return value;
    }

    private void onClickNextStep() {
        // When a check fails, MainData is left as it was.
        if (!isValid()) {
            return;
        }

        // A new member gets new user info (kept when coming back from step 2), so nothing of an
        // account signed in before goes to Signup.
        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData == null ? null : BodykeyChallengeApp.MainData.getUserInfo();
        // A null user info, or one holding the UID of an account that is not a new sign-in, gets a
        // fresh object. A flagged sign-in keeps its server object. An object without a UID, such
        // as one made here before going to step 2 and coming back, is reused and overwritten.
        if (userInfo == null || (!isNewUserFromSignIn() && Util.isNotNull(userInfo.getUID()))) {
            userInfo = new ChallengeUserInfoVO();
            // This replaces the whole ChallengeVO, so everything MainData held before is dropped,
            // not only the user info.
            BodykeyChallengeApp.MainData = new ChallengeVO();
            BodykeyChallengeApp.MainData.setUserInfo(userInfo);
        }

        // Stored the way SignIn stores them: the number without dashes and the password as typed.
        // Step 3 sends them to Signup.
        userInfo.setTelHp(etMobileNumber.getText().toString().trim().replace("-", ""));
        userInfo.setPwd(etPassword.getText().toString().trim());
        userInfo.setNickName(etNickName.getText().toString().trim());

        String email = etEmail.getText().toString().trim();
        // An empty e-mail is kept as null so Signup leaves the key out.
        userInfo.setEmail(TextUtils.isEmpty(email) ? null : email);

        // This step is not finished, so Back from step 2 returns here with the fields as typed.
        Intent intent = new Intent(SignUpMobileStep1.this, SignUpMobileStep2.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Next is the only view this activity registers as a click target.
        if (id == R.id.btn_signup_step1_next) {
            onClickNextStep();
        }
    }

    /**
     * Closes this step without storing anything, so MainData keeps whatever it held before.
     */
    public void onClickBack(View v) {
        finish();
    }
}
