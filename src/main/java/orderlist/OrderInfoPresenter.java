package orderlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.userlogin.OrderInfos;

/**
 * One ordered product in the login screen's list: its name and when it expires.
 */
public class OrderInfoPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof OrderInfos) {
            OrderInfos info = (OrderInfos) item;
            ((TextView) viewHolder.view.findViewById(R.id.order_product)).setText(info.getProductName());
            ((TextView) viewHolder.view.findViewById(R.id.order_expire)).setText(info.getExpireTime());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
