/*
 * Shows the detail of a single reply, identified by the RowGuid extra of the launching intent.
 * onCreate stores that guid before calling getData, which puts it into the task parameters and
 * starts a request tagged with id 1. When refreshMain receives id 1 and the message check passes,
 * it takes the UserArea section of the result and strips its CDATA wrapper. It then reads the
 * DeptName, ReplyTime, ISBJ and Contents values from that section and renders them as HTML in the
 * WebView.
 */
package com.quaralia.mobileframe.wmh.qpzx.sqmy;

import android.os.Bundle;
import android.webkit.WebView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.wmh.R;
import com.quaralia.mobileframe.wmh.bizlogic.sqmy.Task_GetSQMYReplayDetail;
import com.quaralia.mobileframe.wmh.view.EpointPhoneActivity5;

import java.util.Map;

public class WMH_SQMYFKDetail_Activity extends EpointPhoneActivity5 {
    
    WebView wv;
    String RowGuid = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.wmh_sqmyfkdetail_activity);
        
        RowGuid = this.getIntent().getExtras().getString("RowGuid");
        wv = (WebView) findViewById(R.id.wv);
        setTopbarTitle("详细信息");
        getData();
    }
    
    public void getData() {
        
        Map<String, Object > params = this.getTaskParams();
        params.put("RowGuid", RowGuid);
        // The id 1 passed here is the one refreshMain matches to handle this response.
        new Task_GetSQMYReplayDetail(this, params, 1, true);
    }
    
    @Override
    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        if (taskId == 1) {
            if (checkTaskMsg(obj)) {
                // The CDATA markers are removed so that getXMLAtt sees the inner elements as plain
                // XML instead of character data.
                String bs = StringHelp.getAttOut(
                    getTaskData(obj).toString(),
                    "UserArea").replace("<![CDATA[",
                    "").replace("]]>", "");
                
                String content = "";
                content += "<br>" + "回复部门：" +
                    StringHelp.getXMLAtt(bs, "DeptName") + "</br>";
                content += "<br>" + "回复时间：" +
                    StringHelp.getXMLAtt(bs, "ReplyTime") + "</br>";
                
                content += "<br>" + "处理状态：" +
                    StringHelp.getXMLAtt(bs, "ISBJ") + "</br>";
                content += "<br>" + "回复内容：" + "</br>";
                content += "<br>" + StringHelp.getXMLAtt(bs, "Contents") +
                    "</br>";
                // Values are inserted into the markup exactly as returned, and the utf-8 encoding
                // lets the non-ASCII labels display.
                wv.loadDataWithBaseURL(
                    null,
                    content,
                    "text/html",
                    "utf-8",
                    null);
                
            }
            
        }
    }
}
