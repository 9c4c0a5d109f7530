/*
 * Binds a list of magazine models to reusable row views, each showing a cover image, name, publish
 * time, red price text and a set of buy, trial and view buttons. getView fills a row and reads the
 * local MagazineDbManager to choose between buy/trial and view buttons. It wires click listeners
 * that either switch the shared tab host or start a background thread calling
 * MagazineDAL.buyMagazine. Those threads write the result into the local database and post a
 * message to the adapter's Handler, which shows a success or error dialog. The field magazineID is
 * shared mutable state: row binding and button clicks overwrite it, and payWithAccount reads
 * whatever value the last buy click stored.
 */
package zallero.zjbusinessman.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import zallero.zjbusinessman.FragmentPage1;
import zallero.zjbusinessman.FragmentTabActivity;
import zallero.zjbusinessman.R;
import zallero.zjbusinessman.dal.MagazineDAL;
import zallero.zjbusinessman.dal.base.WcfRequest;
import zallero.zjbusinessman.model.MagazineInfoModel;
import zallero.zjbusinessman.model.base.JsonResultModel;
import zallero.zjbusinessman.sqlite.MagazineDbManager;
import zallero.zjbusinessman.utils.AsyncImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/****
 * 阅览页listview图片、文字绑定
 *
 */
public class MagazineListViewAdapter extends BaseAdapter {
    /**
     * Values for Message.what, sent by the purchase threads and switched on in
     * handler.handleMessage.
     */
    public final static int Show_Msg_success = 1;
    public final static int Show_Msg_error = 2;

    /**
     * Passed to buyMagazine as the customer; payWithAccount treats a value of zero or below as not
     * logged in.
     */
    private int customID;
    /**
     * Overwritten by every getView call and every button click, so it holds the most recent row or
     * click, not a per-row value; click handlers re-read the ID from the button tag before using
     * it.
     */
    private int magazineID;

    /**
     * A single holder field reassigned on each getView call; it is only valid for the row
     * currently being bound.
     */
    private MagazineViewHolder holder;

    private Context context;
    private ListView listView;
    private List<MagazineInfoModel> list;
    private Activity activity;
    /**
     * Local store queried with a flag of 0 for full purchases and 1 for trials, matching the
     * ifTrial values used when saving.
     */
    private MagazineDbManager mgr;
    private FragmentPage1 parentFragment;

    private AsyncImageLoader asyncImageLoader;

    private String[] payItems = { "微信支付", "账户余额", "取消" };

    /**
     * The list is kept by reference, so getCount and the click handlers see later changes to the
     * caller's list; listView is kept so image callbacks can find the row view by tag.
     */
    public MagazineListViewAdapter(FragmentPage1 fragment,
                                   Activity activity,
                                   int customID, Context context,
                                   List<MagazineInfoModel> listTemp, ListView listView) {
        parentFragment = fragment;
        this.activity = activity;
        this.customID = customID;

        mgr = new MagazineDbManager(activity);

        this.list = listTemp;
        this.context = context;
        this.listView = listView;

        asyncImageLoader = new AsyncImageLoader();
    }

    @Override
    public int getCount() {
        // Row count comes straight from the backing list; a null list would throw here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and getItemId returns 0 for every position, so callers cannot look rows up
        // through these; getView reads the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is supplied; otherwise the holder stored as
        // the view's tag is reused.
        if (convertView == null) {
            holder = new MagazineViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_magazine, null);
            // 获取控件对象
            holder.imgMagazine = (ImageView) convertView.findViewById(R.id.imgMagazine);
            holder.magazineName = (TextView) convertView.findViewById(R.id.magazineName);
            holder.publishTime  = (TextView) convertView.findViewById(R.id.publishTime);
            holder.salePrice = (TextView) convertView.findViewById(R.id.salePrice);
            holder.btn_buy = (Button) convertView.findViewById(R.id.btn_buy);
            holder.btn_trail = (Button) convertView.findViewById(R.id.btn_trail);
            holder.btn_view = (Button) convertView.findViewById(R.id.btn_view);

            // 设置标记（ID等）
            convertView.setTag(holder);
        } else {
            holder = (MagazineViewHolder) convertView.getTag();
        }
        // 设置资源
        MagazineInfoModel item = list.get(position);

        //image
        String imgPath = item.getImgPath();
        String imgName = item.getImgName();
        // A recycled row forgets the cover and the tag of the magazine it showed before.
        if (holder.imgMagazine != null) {
            holder.imgMagazine.setTag(null);
            holder.imgMagazine.setImageDrawable(null);
        }
        // A cover is requested only when an image name exists; with a null or empty name the row
        // keeps the blank image set just above.
        if(imgName!=null && imgName.length()>0 && holder.imgMagazine != null)
        {
            //查看2倍的图片
            String imgFullUrl = new StringBuilder(String.valueOf(WcfRequest.image_url))
                    .append("/Magazine/")
                    .append(imgPath)
                    .append("/").append("2x_").append(imgName)
                    .toString();

            // The URL doubles as the tag that the load callback searches for, tying the download
            // to this row only while the row still shows this magazine.
            holder.imgMagazine.setTag(imgFullUrl);
            Drawable cachedImage = asyncImageLoader.loadDrawable(imgFullUrl,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                           String imageUrl) {
                            // If the row was recycled for another magazine before the download
                            // finished, no view carries this URL any more, findViewWithTag returns
                            // null and the image is dropped.
                            ImageView imageViewByTag = (ImageView) listView
                                    .findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    }
            );
            // A non-null return means the image was already cached and can be shown immediately
            // instead of waiting for the callback.
            if (cachedImage != null) {
                holder.imgMagazine.setImageDrawable(cachedImage);
            }

        }

        if (holder.magazineName != null)
            holder.magazineName.setText(item.getMagazineName());

        if (holder.publishTime != null)
            holder.publishTime.setText(item.getPublishTime());

        if (holder.salePrice != null)
        {
            holder.salePrice.setTextColor(Color.rgb(255, 0, 0));
            holder.salePrice.setText(item.getSalePrice() + " 元");
        }

        // Each button carries the row's magazine ID as its tag, because the shared magazineID
        // field will have changed by the time a button is clicked.
        magazineID = item.getMagazineID();
        holder.btn_buy.setTag(magazineID);
        holder.btn_trail.setTag(magazineID);
        holder.btn_view.setTag(magazineID);
        //根据本地数据库中是否存在当前杂志,来设定按钮状态

        MagazineInfoModel magazineFull = mgr.getItem(magazineID,0);
        // The non-trial record decides the state: no record, or one not marked bought, shows buy
        // and trial; a bought record shows only view.
        if (magazineFull==null || magazineFull.getIfBuyed()==0) {
            //显示购买按钮
            holder.btn_buy.setVisibility(View.VISIBLE);
            holder.btn_trail.setVisibility(View.VISIBLE);
            holder.btn_view.setVisibility(View.GONE);
        } else {
            //显示浏览按钮
            holder.btn_buy.setVisibility(View.GONE);
            holder.btn_trail.setVisibility(View.GONE);
            holder.btn_view.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, so a recycled row never keeps the handler of the
        // magazine it showed before.
        holder.btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出选择页面
                magazineID = Integer.parseInt(v.getTag().toString());

                // Linear search of the backing list for the model whose ID matches the clicked
                // button's tag; the first match wins.
                int t=0;
                MagazineInfoModel magazine=null;
                for (t = 0; t < list.size(); t++) {
                    MagazineInfoModel temp = list.get(t);
                    if (temp.getMagazineID() == magazineID) {
                        magazine = temp;
                        break;
                    }
                }

                // An already bought magazine switches to tab 1, but the payment dialog below is
                // still shown.
                if(magazine.getIfBuyed()==1){
                    //进入浏览界面
                    FragmentTabActivity.mTabHost.setCurrentTab(1);
                }

                // Item order in payItems decides the branch: 0 is WeChat Pay, 1 is account balance,
                // and 2 (cancel) only dismisses.
                new AlertDialog.Builder(activity).setTitle("选择支付方式")
                        .setItems(payItems, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The model is looked up again from the shared magazineID field,
                                // which still holds the value set by this buy click unless another
                                // click changed it while the dialog was open.
                                if (which == 0){
                                    int t=0;
                                    MagazineInfoModel toBuyMagazine=null;
                                    for (t = 0; t < list.size(); t++) {
                                        MagazineInfoModel temp = list.get(t);
                                        if (temp.getMagazineID() == magazineID) {
                                            toBuyMagazine = temp;
                                            break;
                                        }
                                    }

                                    parentFragment.payWithWeiXin(toBuyMagazine);

                                }
                                else if (which == 1)
                                    payWithAccount();

                                // Every choice, including cancel, closes the dialog; option 1 is
                                // handed to payWithAccount, which reads magazineID from the field.
                                dialog.dismiss();
                            }
                        }
                ).show();
            }
        });


        // The trial purchase runs on a new thread because buyMagazine is a network call; results
        // come back only through handler messages.
        holder.btn_trail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazineID = Integer.parseInt(v.getTag().toString());
                //连接服务端,购买

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        MagazineDAL magazineDAL = new MagazineDAL();
                        // Third argument 1 requests the trial edition; payWithAccount passes 0 for
                        // the full edition.
                        JsonResultModel<MagazineInfoModel> result = magazineDAL.buyMagazine(customID, magazineID,1);//购买

                        // Three outcomes: a null result, a non-zero sign carrying the server's
                        // message, or success whose first list element is saved.
                        if(result == null )
                        {
                            Message msg = handler.obtainMessage();
                            msg.obj = "精华试读购买失败!";
                            msg.what = Show_Msg_error;
                            handler.sendMessage(msg);

                        }
                        else if (result.getSign() != 0)
                        {

                            // The server's own message is shown as the error text.
                            Message msg = handler.obtainMessage();
                            msg.obj = result.getMessage();
                            msg.what = Show_Msg_error;
                            handler.sendMessage(msg);
                        }
                        else
                        {
                            // This local list shadows the adapter's list field; only the server
                            // response is read here.
                            ArrayList<MagazineInfoModel> list = result.getList();

                            //更新数据库
                            if (list != null && list.size() != 0) {
                                // Only the first returned model is used, and it is marked bought
                                // before saving so later binds hide the buy button.
                                MagazineInfoModel magazine=list.get(0);
                                magazine.setIfBuyed(1);

                                int ifTrial=1;
                                // Trial records are stored under ifTrial 1, separate from the full
                                // record that getView checks with 0.
                                MagazineInfoModel oldItem = mgr.getItem(magazine.getMagazineID(),ifTrial);
                                if(oldItem!=null)
                                {
                                    // An existing record keeps its download flag; a new record
                                    // starts with a download flag of 0.
                                    mgr.updateMagazine(magazine,ifTrial,oldItem.getIfDownLoad());
                                }
                                else
                                    mgr.addMagazine(magazine,ifTrial,0);

                                // Success goes through the handler, which shows a dialog and
                                // switches to tab 1 on the handler's thread.
                                Message msg = handler.obtainMessage();
                                msg.obj = "精华试读添加成功";
                                msg.what = Show_Msg_success;
                                handler.sendMessage(msg);
                            }
                            else
                            {
                                Message msg = handler.obtainMessage();
                                msg.obj = "精华试读购买失败!";
                                msg.what = Show_Msg_error;
                                handler.sendMessage(msg);
                            }

                        }
                    }

                }).start();
            }

        });


        // The view button only switches to tab 1 and does not use its tag.
        holder.btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到浏览界面
                FragmentTabActivity.mTabHost.setCurrentTab(1);
            }
        });

        return convertView;
    }

    /**
     * Buys the magazine whose ID is in the shared field, so it must be called after a buy click
     * has set magazineID.
     */
    public void payWithAccount() {
        // Not logged in: offer a dialog whose first item switches to tab 2, and make no purchase
        // request.
        if(customID<=0) {
            String[] loginItems = { "登录", "关闭" };
            new AlertDialog.Builder(activity).setTitle("您尚未登录，请先登录!")
                    .setItems(loginItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Index 0 is the first entry of loginItems; the second entry only
                            // dismisses.
                            if (which == 0)
                            {
                                //跳转到登录界面
                                FragmentTabActivity.mTabHost.setCurrentTab(2);
                            }

                            dialog.dismiss();
                        }
                    }
            ).show();

        }
        else {
            //支付动作
            //连接服务端,购买

            new Thread(new Runnable() {

                @Override
                public void run() {
                    MagazineDAL magazineDAL = new MagazineDAL();
                    // Same flow as the trial purchase, but with flag 0, and the saved record goes
                    // under ifTrial 0, which is the one getView reads for button state.
                    JsonResultModel<MagazineInfoModel> result = magazineDAL.buyMagazine(customID, magazineID,0);//购买

                    if(result == null )
                    {
                        Message msg = handler.obtainMessage();
                        msg.obj = "购买失败!";
                        msg.what = Show_Msg_error;
                        handler.sendMessage(msg);

                    }
                    else if (result.getSign() != 0)
                    {

                        Message msg = handler.obtainMessage();
                        msg.obj = result.getMessage();
                        msg.what = Show_Msg_error;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        ArrayList<MagazineInfoModel> list = result.getList();

                        //更新数据库
                        if (list != null && list.size() != 0) {
                            MagazineInfoModel magazine=list.get(0);
                            magazine.setIfBuyed(1);

                            int ifTrial = 0;
                            // When an existing full record is found, its download flag is carried
                            // over to the updated record.
                            MagazineInfoModel oldItem = mgr.getItem(magazine.getMagazineID(),ifTrial);
                            if(oldItem!=null)
                            {
                                mgr.updateMagazine(magazine,ifTrial,oldItem.getIfDownLoad());
                            }
                            else
                                mgr.addMagazine(magazine,ifTrial,0);

                            Message msg = handler.obtainMessage();
                            msg.obj = "购买成功";
                            msg.what = Show_Msg_success;
                            handler.sendMessage(msg);
                        }
                        else
                        {
                            Message msg = handler.obtainMessage();
                            msg.obj = "购买失败!";
                            msg.what = Show_Msg_error;
                            handler.sendMessage(msg);
                        }

                    }
                }

            }).start();

        }
    }

    //主线程（UI线程）
    //对于显示控件的界面更新只是由UI线程负责，如果是在非UI线程更新控件的属性值，更新后的显示界面不会反映到屏幕上
    public Handler handler = new Handler() {
        // Created with the no-argument constructor, so messages are handled on the Looper of the
        // thread that built the adapter; every sender sets obj to a String before sending.
        public void handleMessage(Message msg) {
            String msgToShow = msg.obj.toString();
            switch (msg.what) {
                case Show_Msg_success: //成功
                {

                   // Success shows an informational dialog and then switches to tab 1 whether the
                   // purchase was a trial or a full one.
                   AlertDialog dialogsuccess= new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.btn_star_big_on)
                            .setTitle("提示")
                            .setMessage(msgToShow)
                            .setNegativeButton("关闭",null)
                            .create();
                    dialogsuccess.show();

                    //购买后进入浏览界面
                    FragmentTabActivity.mTabHost.setCurrentTab(1);
                }
                break;
                // Errors only show the message; no tab switch and no database change happen on
                // this path.
                case Show_Msg_error:
                    //显示失败信息
                    AlertDialog dialogerror = new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.btn_star_big_on)
                            .setTitle("错误")
                            .setMessage(msgToShow)
                            .setNegativeButton("关闭",null)
                            .create();
                    dialogerror.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Downloads and decodes an image synchronously, so it must run off the UI thread; only a 6000
     * ms connect timeout is set on the connection.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            // 设置超时时间为6000毫秒
            conn.setConnectTimeout(6000);
            // 连接设置获得数据流
            conn.setDoInput(true);
            // 不使用缓存
            conn.setUseCaches(false);
            // 得到数据流
            InputStream is = conn.getInputStream();
            // 解析得到图片
            bitmap = BitmapFactory.decodeStream(is);
            // 关闭数据流
            is.close();
        } catch (Exception e) {
            // Any failure in opening, reading or decoding is printed and the method returns null.
            e.printStackTrace();
        }
        return bitmap;
    }

    //item里面有什么控件，这里就有什么控件
    public static class MagazineViewHolder {
        /**
         * Fields mirror the views looked up in getView; an absent view is null, which is why the
         * image and text views are null-checked before use.
         */
        ImageView imgMagazine;
        TextView magazineName;
        TextView publishTime;
        TextView salePrice;

        Button btn_buy;
        Button btn_trail;
        Button btn_view;
    }

}
