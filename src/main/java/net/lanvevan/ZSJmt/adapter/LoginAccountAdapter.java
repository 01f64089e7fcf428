/*
 * Lists saved account names on the login screen, each with a delete button. The list starts null
 * and is filled by addAccounts. Deleting tells the ItemListener about the account and then drops
 * the row locally; tapping a row only reports its position.
 */
package net.lanvevan.ZSJmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;

/**
 * 登陆首页，账号列表适配器
 */
public class LoginAccountAdapter extends BaseAdapter {
	/**
	 * Null until addAccounts is first called; getCount treats that as zero rows.
	 */
	private List<String> accounts;
	private LayoutInflater inflater;
	private Context context;
	private ItemListener itemListener;

	public LoginAccountAdapter(Context context, ItemListener itemListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.itemListener = itemListener;
	}

	public interface ItemListener {
		void onDeleteClick(int position, String account);

		void onItemClick(int position);
	}

	@Override
	public int getCount() {
		return accounts == null ? 0 : accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call.
		View view = inflater.inflate(R.layout.list_item_login_account_input, null);
		final String account = accounts.get(position);

		View contentView = view.findViewById(R.id.rl_m_list_item_login_account_input_p_content);
		TextView tv = (TextView) view.findViewById(R.id.tv_m_list_item_login_account_input_p_account);
		ImageButton ib = (ImageButton) view.findViewById(R.id.ib_m_list_item_login_account_input_p_delete);
		// Only the last row gets the bottom background; the rest get the middle one.
		if (position == (accounts.size() - 1)) {
			contentView.setBackgroundResource(R.drawable.selector_account_bottom_bg);
		} else {
			contentView.setBackgroundResource(R.drawable.selector_account_middle_bg);
		}
		tv.setText(account);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told before the row is removed, so the account it receives is
				// still at that position.
				if (itemListener != null) itemListener.onDeleteClick(position, accounts.get(position));
				removeAt(position);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onItemClick(position);
			}
		});
		return view;
	}

	public void setOnItemClickListener(ItemListener itemClickListener) {
		this.itemListener = itemClickListener;
	}

	/**
	 * 往adapter添加数据集，并刷新适配器
	 */
	public void addAccounts(List<String> accounts) {
		// Appends to any accounts already shown, with no duplicate check.
		if (this.accounts == null) this.accounts = new ArrayList<>();
		this.accounts.addAll(accounts);
		notifyDataSetChanged();
	}

	public void removeAt(int position) {
		// Out-of-range positions, and calls made before any accounts are loaded, are ignored.
		if (accounts == null || position < 0 || position >= accounts.size()) return;
		accounts.remove(position);
		notifyDataSetChanged();
	}

}
