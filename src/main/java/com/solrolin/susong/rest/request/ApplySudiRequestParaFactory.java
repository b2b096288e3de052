/*
 * Builds the form parameters for courier application requests: the application details, an
 * identity photo upload, a work-status switch and a bare uid. The class is an eagerly created
 * singleton with no state, and each method returns a new AjaxParams. The last two methods read the
 * uid from the logged-in user.
 */
package com.solrolin.susong.rest.request;

import android.graphics.Bitmap;

import com.solrolin.susong.model.utils.data.ImageUtils;
import com.solrolin.susong.rest.manager.UserManager;

import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class ApplySudiRequestParaFactory {
    /**
     * Type codes for getParamsUploadIds. Each is sent as the "type" field and becomes part of the
     * saved file name.
     */
    public static final String USER_ID_HANDS = "0";

    public static final String USER_ID_FRONT = "1";

    public static final String USER_ID_BACK = "2";

    private static ApplySudiRequestParaFactory ourInstance = new ApplySudiRequestParaFactory();

    public static ApplySudiRequestParaFactory getInstance() {
        return ourInstance;
    }

    private ApplySudiRequestParaFactory() {
    }

    /**
     * 获取申请速递员请求参数
     * @param uid
     * @param cname
     * @param cprovince
     * @param cpersonid
     * @param cemname
     * @param cemphone
     * @return
     */
    public AjaxParams getParamsApplySudi(int uid,String cname,String cprovince,String cpersonid,
                                 String cemname,String cemphone)
    {
        AjaxParams ajaxParams = new AjaxParams();
        // Several server keys differ from the parameter names: cname goes under "uname", cprovince
        // under "address" and cpersonid under "cpersionid".
        ajaxParams.put("uid",""+uid);
        ajaxParams.put("uname", cname);
        ajaxParams.put("address", cprovince);
        ajaxParams.put("cpersionid", cpersonid);
        ajaxParams.put("cemname", cemname);
        ajaxParams.put("cemphone", cemphone);
        return ajaxParams;
    }

    /**
     * 保存用户证件照参数
     * @param uid
     * @param type
     * @param bitmap
     * @return
     */
    public AjaxParams getParamsUploadIds(int uid,String type,Bitmap bitmap) throws FileNotFoundException
    {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("uid",""+uid);
        ajaxParams.put("type",type);
        // The bitmap is first written to a file named from the type, so type "1" gives
        // "upload+1.jpg", and the result is attached. A FileNotFoundException from saving
        // propagates to the caller.
        ajaxParams.put("attach",
                ImageUtils.saveBitmap3file(bitmap,"upload+"+type+".jpg")
        );
        return ajaxParams;
    }
    /**
     * 速递员上下班请求参数
     * @param status
     *
     * @return
     */
    public AjaxParams courierSwitchStatus(int status)
    {
        AjaxParams ajaxParams = new AjaxParams();
        // getUser() is dereferenced directly, so a logged-in user must exist before this is
        // called, and the same holds for sendUid.
        ajaxParams.put("uid",""+ UserManager.getInstance().getUser().getUid());
        ajaxParams.put("status",""+status);
        return ajaxParams;
    }

    public AjaxParams sendUid(){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("uid",""+ UserManager.getInstance().getUser().getUid());
        return ajaxParams;
    }


}
