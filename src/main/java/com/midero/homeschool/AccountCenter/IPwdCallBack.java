package com.midero.homeschool.AccountCenter;

/**
 * Callbacks for modifying, resetting and verifying passwords and for verifying phones. All five
 * share enumPwdResult, whose values carry an Err_ prefix even for success, so the suffix tells the
 * outcome.
 */
public interface IPwdCallBack {
    public enum enumPwdResult{
        Err_Modify_pwd_suc,//修改密码成功

        Err_Modify_pwd_fail_with_wrong_oldpwd,//原始密码错误

        Err_Get_sms_suc_of_ResetPwd,//获取短信成功(重置密码)

        Err_Get_sms_sendsmsfail_of_ResetPwd,//获取短信短信发送失败(重置密码)

        Err_Reset_pwd_fail_with_invalid_sms,//短信验证码失效

        Err_Reset_pwd_suc, //重置密码成功

        /**
         * The only value not tied to a single operation.
         */
        Err_fail_with_network,//网络访问失败

        Err_Verify_pwd_suc,//验证密码成功

        Err_Verify_pwd_fail,//验证密码失败

        Err_Verify_phone_suc,//手机号验证成功

        Err_Verify_phone_noexsit, //手机号不存在

        Err_Verify_phone_fail,//手机号验证失败
    }

    void OnModifyPwdResult(int nReqId,enumPwdResult result);
    void OnGetSmsOfResetPwdResult(int nReqId, enumPwdResult result);
    void OnResetPwdResult(int nReqId,enumPwdResult result);
    void OnVerifyPwdResult(int nReqId,enumPwdResult result);
    void OnVerifyPhoneResult(int nReqId,enumPwdResult result);


}
