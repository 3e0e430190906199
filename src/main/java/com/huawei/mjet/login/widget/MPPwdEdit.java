/*
 * A password field that can show a stored encrypted password as a row of "*" marks while handing
 * back the ciphertext. It becomes an ordinary field as soon as the user edits it. setRSAPassword
 * and fillPassword load a value and attach one shared TextWatcher. The watcher's first change
 * calls clearPassword, which detaches it, drops the cipher and the text, and keeps only the
 * characters just typed. getString returns the cipher in cipher mode and the typed text otherwise,
 * trimmed either way. isRSAPassword and passwordVisible report which of these states the field is
 * in.
 */
package com.huawei.mjet.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框,支持以密文形式保存密码并显示密码占位字符
 */
public class MPPwdEdit extends EditText
{

    /**
     * 密码显示字符
     */
    public static final String PASSWORD_MARK = "*";

    /**
     * 是否是密文密码
     */
    private boolean isRSAPassword = false;

    /**
     * 加密后的密文
     */
    private String rsaCipher;

    /**
     * 加密后的密码密文 TextChange监听器
     */
    private TextWatcher rsaChangeTW;

    /**
     * 加密前的密码长度
     */
    private int passwordLength = 0;

    /**
     * 是否显示密码 默认显示
     */
    private boolean passwordVisible = true;

    public MPPwdEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 设置密码为密文形式
     * @param cipherPwd 加密后的密码密文
     * @param length 加密前的密码长度
     */
    public void setRSAPassword(String cipherPwd,int length)
    {
        this.rsaCipher = cipherPwd;
        this.isRSAPassword = true;
        // 记录加密前的密码长度
        this.passwordLength = length;
        // 设置密码不可见
        this.passwordVisible = false; 
        // Detach the watcher before writing the marks. Otherwise the setText in fillPasswordMark
        // would reach onTextChanged, and clearPassword would wipe the cipher just stored.
        if (rsaChangeTW != null)
        {
            removeTextChangedListener(rsaChangeTW);
        }
        // The watcher is attached only after the marks are written, so the first change it sees is
        // an edit the user makes.
        fillPasswordMark();
        // 自动更改密码监听  当用户控制该密码框的时候需要清空密文
        setTextChangedListener();
    }
    
    /** 
     * 填充明文密码,并标记为不可见
     * @param password 加密前的密码
     */
    public void fillPassword(String password)
    {
        // Unlike setRSAPassword, this stores no cipher and leaves isRSAPassword as it is, so the
        // plain text is what getString returns when cipher mode is off.
        passwordVisible = false;
        // 1.填充内容
        this.setText(password);
        // 2.自动更改密码监听  当用户控制该密码框的时候需要清空密文
        setTextChangedListener();
    }

    /**
     * 添加监听,用户修改内容时清空密码,将密码框置为初始状态
     */
    private void setTextChangedListener()
    {
        if (rsaChangeTW == null)
        {
            rsaChangeTW = new TextWatcher()
            {

                @Override
                public void afterTextChanged(Editable s)
                {
                    // 不处理
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after)
                {
                    // 不处理
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count)
                {
                    // Any change, whether an insertion or a deletion, first resets the field.
                    // clearPassword also detaches this watcher, so it handles only one edit per
                    // load.
                    clearPassword();
                    // Only the inserted span s[start, start+count) is kept. With "****" shown and
                    // "a" typed at the end, start is 4 and count is 1, so the text becomes "a". A
                    // deletion has count 0 and leaves the field empty.
                    if (count >= 1)
                    {
                     // 显示输入字符
                        setText(s.subSequence(start, start + count));
                        // The new text is exactly count characters long, so this puts the cursor
                        // at its end.
                        setSelection(count);
                    }
                }
            };
        }
        // The watcher is removed before being added, so it is registered only once. clearPassword's
        // setText runs after removal, so it does not re-enter.
        removeTextChangedListener(rsaChangeTW);
        addTextChangedListener(rsaChangeTW);
    }

    /**
     * 是否是密文
     * @return
     */
    public boolean isRSAPassword()
    {
        return isRSAPassword;
    }

    /**
     * 判断密码是否可见
     * @return
     */
    public boolean isPasswordVisible()
    {
        return passwordVisible;
    }

    /**
     * 用户更改密码框内容,清空 密码框,如果有监听也去掉
     * 密码置为初始值
     */
    private void clearPassword()
    {
        // 1.去掉change监听 2.更换为密码形式,会被标识
        if (rsaChangeTW != null)
        {
            removeTextChangedListener(rsaChangeTW);
        }
        // After the reset, getString returns whatever the user types, isRSAPassword reports false
        // and passwordVisible is true again.
        isRSAPassword = false;
        // 清空密码框
        this.setText("");
        // 原来rsa密码置为 ""
        rsaCipher = "";
        // 默认显示密码
        passwordVisible = true;
    }

    /**
     * 填入输入密码框显示内容
     */
    private void fillPasswordMark()
    {
        // Nothing is written unless cipher mode is on and the length is positive. Length 6 writes
        // "******", and length 0 leaves the earlier text in place.
        if (isRSAPassword&&passwordLength>0)
        {
            // 标识密文个数
            StringBuilder sb = new StringBuilder(passwordLength);
            for (int index = passwordLength; index > 0; index--)
            {
                // 密码替换 点
                sb.append(PASSWORD_MARK);
            }
            setText(sb.toString());
        }
    }
    
    /**
     * 获取密码
     * @return 密码可能是密文也可能是明文
     */
    public String getString()
    {
       // In cipher mode the stored cipher is returned even though the field shows only marks.
       // After clearPassword, isRSAPassword is false, so the typed text is used instead of the
       // empty cipher.
       return (isRSAPassword?rsaCipher:this.getText().toString()).trim();
    }
   
}
