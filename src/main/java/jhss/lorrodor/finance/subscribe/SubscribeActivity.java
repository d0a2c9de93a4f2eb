/*
 * Hosts the channel-management screen: two DragGrids, the user's channels and further channels,
 * loaded from UserDataManager and bound as each other's partners with a shared divider. The
 * done/edit button and a long press on my channels switch between a browse state, where only my
 * channels accepts long presses, and an edit state, where both grids accept clicks and long
 * presses. Leaving edit mode saves my channels.
 */
package jhss.lorrodor.finance.subscribe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.pojo.Channel;

public class SubscribeActivity extends  ModeChangeActivity implements View.OnClickListener{
	private TitleBar titleBar;
	@AndroidView(R.id.gv_my_channels) private DragGrid myChannelsGrid;
	@AndroidView(R.id.gv_more_channels) private DragGrid moreChannelsGrid;
	private List<Channel> myChannels;
	private List<Channel> moreChannels;
	private ChannelAdapter myChannelsAdapter;
	private ChannelAdapter moreChannelsAdapter;
	@AndroidView(R.id.rootView) private View rootView;
	@AndroidView(R.id.tv_more_line) private View moreLine;
	@AndroidView(R.id.tv_edit_complete) private TextView editCompleteView;
	/**
	 * Tracks edit mode; toggleEditMode flips it and the grid's edit-state listener sets it.
	 */
	private boolean editing = false;
	@SuppressLint("ResourceAsColor")
	@Override
	protected void applyNightModeTheme() {
	}
	/**
	 * Reached through the my-channels long press; enables interaction on both grids and labels the
	 * button with the done text.
	 */
	private void setEditMode(boolean edit){
		editing = edit;
		editCompleteView.setText("完成");
		myChannelsAdapter.notifyEditState(editing);
		enableItemInteraction();	
	}
	/**
	 * Browse state: only long presses on my channels, with its first item pinned, stay active, so
	 * a long press can start editing.
	 */
	private void configureMyGrid(){
		myChannelsGrid.setFirstAble(true);
		myChannelsGrid.setItemClickAble(false);
		myChannelsGrid.setItemLongClickAble(true);
		moreChannelsGrid.setItemClickAble(false);
		moreChannelsGrid.setItemLongClickAble(false);	
	}
	private void enableItemInteraction(){
		myChannelsGrid.setItemClickAble(true);
		myChannelsGrid.setItemLongClickAble(true);	
		moreChannelsGrid.setItemClickAble(true);
		moreChannelsGrid.setItemLongClickAble(true);		
	}
	
	private void bindListeners(){
		editCompleteView.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleEditMode();
			}
		});
		myChannelsGrid.setOnEditStateListener(new DragGrid.OnEditStateListener() {
			
			
			@Override
			public void onEditStateChanged(boolean isEdit) {
				setEditMode(isEdit);
			}
		});
	}
	private void toggleEditMode(){
		// Leaving edit mode restores the browse state and saves my channels; entering it enables
		// clicks and long presses on both grids.
		if(editing){
			editing = false;
			editCompleteView.setText("编辑");
			configureMyGrid();
			myChannelsGrid.persistChannels(myChannelsAdapter);
		}else{
			editing = true;
			 enableItemInteraction();
			editCompleteView.setText("完成");
		}
		myChannelsAdapter.notifyEditState(editing);
	}
	
	
	public void initChannels(){
		titleBar = new TitleBar(this, "频道管理", 3);
		
		// The stored lists are copied into new ArrayLists that the adapters work on.
		myChannels = new ArrayList<Channel>();
		moreChannels = new ArrayList<Channel>();
		List<Channel> firstmyChannels = UserDataManager.getInstance().getMyChannels();
		myChannels.addAll(firstmyChannels);
		List<Channel> secondmoreChannels = UserDataManager.getInstance().getMoreChannels();
		moreChannels.addAll(secondmoreChannels);
		configureMyGrid();
		myChannelsAdapter = new ChannelAdapter(this, myChannels,true);
		myChannelsGrid.setAdapter(myChannelsAdapter);
		moreChannelsAdapter = new ChannelAdapter(this, moreChannels,false);
		moreChannelsGrid.setAdapter(moreChannelsAdapter);
		// Each grid gets the other as partner and the same divider; the flag tells each which side
		// of the divider counts as the other grid.
		myChannelsGrid.bindPartner(moreChannelsGrid, moreLine, true);
		moreChannelsGrid.bindPartner(myChannelsGrid,moreLine, false);
		sideSlide = true; 
		sideSlideBack(myChannelsGrid);
		sideSlideBack(moreChannelsGrid);
		sideSlideBack(rootView);
		
	}
	
	@Override
	protected void applyPicModeTheme() {
		super.applyPicModeTheme();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initChannels, which configures the grids from it.
		setContentView(R.layout.subscribe_view);
		initChannels();
		bindListeners();
	
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
