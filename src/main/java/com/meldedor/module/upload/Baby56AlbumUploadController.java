package com.meldedor.module.upload;

import android.text.TextUtils;
import android.view.View;

import com.meldedor.application.Baby56Application;
import com.meldedor.common.widget.Baby56ThumbImageView;
import com.meldedor.module.upload.Baby56UploadController.Baby56UploadMediaInfo;
import com.meldedor.module.upload.activity.Baby56AlbumCell;
import com.meldedor.module.upload.activity.Baby56AlbumItem;
import com.meldedor.module.upload.entity.Baby56AlbumHeader;
import com.meldedor.module.upload.event.Baby56AddUploadTaskEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册选择上传的控制器: 保存当前文件夹按天分组的数据, 管理选中状态, 提供预览数据并发起上传.
 * Already uploaded items can not be selected.
 */
public class Baby56AlbumUploadController {

	private static Baby56AlbumUploadController instance;

	private List<Baby56AlbumCell> cells = new ArrayList<Baby56AlbumCell>();
	private Baby56AlbumSelChangeListener selectChangeListener;

	public interface Baby56AlbumSelChangeListener {
		void onSelectionChanged();
	}

	/**
	 * 预览数据: 预览的条目列表和当前位置.
	 */
	public static class Baby56PreviewData {
		private List<Baby56AlbumItem> previewDataList;
		private int pos;

		public List<Baby56AlbumItem> getPreviewDataList() {
			return previewDataList;
		}

		public int getPos() {
			return pos;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}
	}

	private Baby56AlbumUploadController() {
	}

	public static synchronized Baby56AlbumUploadController getInstance() {
		if (instance == null) {
			instance = new Baby56AlbumUploadController();
		}
		return instance;
	}

	/**
	 * 销毁实例, 同时清除条目上的选中标记(数据可能仍缓存在Baby56AlbumDataProvider中).
	 */
	public static synchronized void destroyInstance() {
		if (instance != null) {
			instance.selectChangeListener = null;
			instance.clearSelection();
			instance = null;
		}
	}

	public void setSelectChangeListener(Baby56AlbumSelChangeListener listener) {
		this.selectChangeListener = listener;
	}

	public void setData(List<Baby56AlbumCell> cells) {
		this.cells = new ArrayList<Baby56AlbumCell>();
		if (cells != null) {
			this.cells.addAll(cells);
		}
	}

	/**
	 * 点击某天的全选: 当天已全选则全部取消, 否则选中当天全部未上传的条目.
	 */
	public void selectHeader(Baby56AlbumCell cell) {
		if (cell == null || cell.getAlbumItemBeans() == null) {
			return;
		}
		boolean check = !cell.getHeaderBean().isCheck();
		for (Baby56AlbumItem item : cell.getAlbumItemBeans()) {
			if (!item.isUpload()) {
				item.setCheck(check);
			}
		}
		updateHeader(cell);
		notifySelectionChanged();
	}

	/**
	 * 切换一个条目的选中状态. cell为null时按条目查找所在的那一天; view为缩略图时同时刷新其勾选图标.
	 */
	public void onClick(Baby56AlbumCell cell, Baby56AlbumItem item, View view) {
		if (item == null || item.isUpload()) {
			return;
		}
		item.setCheck(!item.isCheck());
		if (cell == null) {
			cell = findCell(item);
		}
		if (cell != null) {
			updateHeader(cell);
		}
		if (view instanceof Baby56ThumbImageView) {
			((Baby56ThumbImageView) view).setCheck(item.isCheck());
		}
		notifySelectionChanged();
	}

	public int getTotalSelectCount() {
		return getSelectedItems().size();
	}

	public void clearSelection() {
		for (Baby56AlbumCell cell : cells) {
			if (cell.getAlbumItemBeans() != null) {
				for (Baby56AlbumItem item : cell.getAlbumItemBeans()) {
					item.setCheck(false);
				}
			}
			if (cell.getHeaderBean() != null) {
				cell.getHeaderBean().setCheck(false);
			}
		}
		notifySelectionChanged();
	}

	/**
	 * 预览数据. type 1: 当前文件夹全部条目, 从path所在位置开始; type 2: 只预览已选中的条目, 从第一条开始.
	 */
	public Baby56PreviewData getPreviewData(int type, String path) {
		Baby56PreviewData previewData = new Baby56PreviewData();
		if (type == 2) {
			previewData.previewDataList = getSelectedItems();
		} else {
			List<Baby56AlbumItem> items = new ArrayList<Baby56AlbumItem>();
			for (Baby56AlbumCell cell : cells) {
				if (cell.getAlbumItemBeans() != null) {
					items.addAll(cell.getAlbumItemBeans());
				}
			}
			previewData.previewDataList = items;
			if (!TextUtils.isEmpty(path)) {
				for (int i = 0; i < items.size(); i++) {
					if (path.equals(items.get(i).getPath())) {
						previewData.pos = i;
						break;
					}
				}
			}
		}
		return previewData;
	}

	/**
	 * 把选中的条目转成上传信息, 通过Baby56AddUploadTaskEvent交给上传View加入上传队列.
	 */
	public void upload(int albumId) {
		List<Baby56UploadMediaInfo> mediaList = new ArrayList<Baby56UploadMediaInfo>();
		for (Baby56AlbumItem item : getSelectedItems()) {
			Baby56UploadMediaInfo mediaInfo = Baby56UploadUtils.convertToUploadMedia(
					Baby56Application.getInstance(), item);
			if (mediaInfo != null) {
				mediaInfo.setAlbumId(albumId);
				mediaList.add(mediaInfo);
			}
		}
		if (mediaList.size() > 0) {
			EventBus.getDefault().post(new Baby56AddUploadTaskEvent(mediaList, albumId));
		}
	}

	private List<Baby56AlbumItem> getSelectedItems() {
		List<Baby56AlbumItem> selected = new ArrayList<Baby56AlbumItem>();
		for (Baby56AlbumCell cell : cells) {
			if (cell.getAlbumItemBeans() != null) {
				for (Baby56AlbumItem item : cell.getAlbumItemBeans()) {
					if (item.isCheck() && !item.isUpload()) {
						selected.add(item);
					}
				}
			}
		}
		return selected;
	}

	private Baby56AlbumCell findCell(Baby56AlbumItem item) {
		for (Baby56AlbumCell cell : cells) {
			if (cell.getAlbumItemBeans() != null && cell.getAlbumItemBeans().contains(item)) {
				return cell;
			}
		}
		return null;
	}

	/**
	 * 当天至少有一个可选条目且全部选中时, 标题为选中状态.
	 */
	private void updateHeader(Baby56AlbumCell cell) {
		Baby56AlbumHeader header = cell.getHeaderBean();
		if (header == null) {
			return;
		}
		boolean allChecked = false;
		for (Baby56AlbumItem item : cell.getAlbumItemBeans()) {
			if (!item.isUpload()) {
				if (!item.isCheck()) {
					allChecked = false;
					break;
				}
				allChecked = true;
			}
		}
		header.setCheck(allChecked);
	}

	private void notifySelectionChanged() {
		if (selectChangeListener != null) {
			selectChangeListener.onSelectionChanged();
		}
	}
}
