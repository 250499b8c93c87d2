/*
 * Builds the rows of a two-level expandable list from the user's own album list and friends' album
 * list, and serves them through the ExpandableDataProvider methods. Building first flattens the
 * inputs into Item entries, then turns each entry into a group paired with its child rows. Only
 * own albums get children, one per pending invite not marked ignored in preferences. Position
 * lookups, drag moves and a single-slot undo buffer then operate on that group list: stashing a
 * group or child removes it until commitPending puts it back, and only the most recent stash is
 * kept.
 */
package com.meldedor.module.slidingMenu;

import android.content.Context;
import android.support.v4.util.Pair;

import com.b.a.a.a.e.o;
import com.meldedor.R;
import com.meldedor.common.utils.IgnoreListPrefs;
import com.meldedor.common.utils.InviteReasonMapper;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BabyExpandableDataProvider extends ExpandableDataProvider {

	/**
	 * Each pair is a group row with its child rows, and list indices are the positions the adapter
	 * asks for. Because this is a LinkedList, get(i) walks the list, so positional lookups take
	 * linear time.
	 */
	private List<Pair<ExpandableGroup, List<ExpandableChild>>> groups;

    // flat list of header, album and "no baby" entries; kept until clear()
    private List<Item> items = new ArrayList<Item>();

    // for undo group item
    private Pair<ExpandableGroup, List<ExpandableChild>> pendingGroup;
    /**
     * -1 means no group is stashed; otherwise it holds the index the group had when it was
     * removed.
     */
    private int pendingGroupPosition = -1;

    // for undo child item
    private ExpandableChild pendingChild;
    /**
     * Holds a group id rather than a position, so the child can find its group again even if
     * groups moved after the stash.
     */
    private long pendingChildGroupId = -1;
    private int pendingChildPosition = -1;


	public BabyExpandableDataProvider(Context context, final List<Baby56AlbumInfo> ownAlbums, final List<Baby56AlbumInfo> friendAlbums) {
        groups = new LinkedList<>();
        buildItems(context, ownAlbums, friendAlbums);
	}

    /**
     * Runs the same build on the current lists without emptying them first; clear() is what
     * empties items and groups.
     */
    public void reload(Context context, final List<Baby56AlbumInfo> ownAlbums, final List<Baby56AlbumInfo> friendAlbums){
        buildItems(context, ownAlbums, friendAlbums);
    }

    /**
     * Works in two passes: it appends Items for both sections, then walks items from index 0 and
     * creates one group per entry. Example: two own albums and an empty friend list give
     * Header(OWN), Album, Album, Header(FRIEND), NoBaby(FRIEND).
     */
    private void buildItems(Context context, final List<Baby56AlbumInfo> ownAlbums, final List<Baby56AlbumInfo> friendAlbums){
        // Preferences holding one boolean per family and invite code; a true value hides that
        // invite.
        IgnoreListPrefs ignoreListPerf = new IgnoreListPrefs(context, "baby_ignore_list");

        // A null list drops the whole section, header included. An empty list still shows the
        // header plus a placeholder row.
        if (ownAlbums != null) {
            items.add(new HeaderItem(Ownership.OWN, context.getResources().getString(R.string.sliding_menu_my_baby)));
            if (ownAlbums.size() > 0) {
                for (int i = 0; i < ownAlbums.size(); i++) {
                    items.add(new AlbumItem(Ownership.OWN, ownAlbums.get(i)));
                }
            } else {
                items.add(new NoBabyItem(Ownership.OWN));
            }
        }

        if (friendAlbums != null) {
            items.add(new HeaderItem(Ownership.FRIEND, context.getResources().getString(R.string.sliding_menu_friend_baby)));
            if (friendAlbums.size() > 0) {
                for (int i = 0; i < friendAlbums.size(); i++) {
                    items.add(new AlbumItem(Ownership.FRIEND, friendAlbums.get(i)));
                }
            } else {
                items.add(new NoBabyItem(Ownership.FRIEND));
            }
        }

        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // The group id is the entry's index in items, so ids follow display order at build
            // time, e.g. 0 to 4 in the example above.
            long groupId = i;
            ExpandableGroup group = null;
            List<ExpandableChild> children = new ArrayList<ExpandableChild>();
            if (item instanceof HeaderItem) {
                if (((HeaderItem) item).ownership == Ownership.OWN) {
                    group = new HeaderGroupData(groupId, ((HeaderItem) item).title, HeaderGroupData.HeaderType.OWN_BABY);
                } else {
                    group = new HeaderGroupData(groupId, ((HeaderItem) item).title, HeaderGroupData.HeaderType.FRIEND_BABY);
                }
            } else if (item instanceof NoBabyItem) {
                if (((NoBabyItem) item).ownership == Ownership.OWN) {
                    group = new NoBabyGroupDara(groupId, NoBabyGroupDara.NoBabyType.NO_OWN_BABY);
                } else {
                    group = new NoBabyGroupDara(groupId, NoBabyGroupDara.NoBabyType.NO_FRIEND_BABY);
                }
            } else if (item instanceof AlbumItem) {
                Baby56AlbumInfo album = ((AlbumItem) item).albumInfo;
                group = new GroupItem(groupId, album);
                // Own albums start expanded and can carry invite children. Friend albums start
                // collapsed and always get an empty child list.
                if (((AlbumItem) item).ownership == Ownership.OWN) {
                    ((GroupItem) group).setExpanded(true);
                    // add pending invite message
                    List<Integer> unInviteList = album.getUnInviteList();
                    if (unInviteList != null && unInviteList.size() > 0) {
                        boolean headerAdded = false;
                        for (int j = 0; j < unInviteList.size(); j++) {
                            // 跳过被忽略的邀请，首个未忽略的邀请前加入表头
                            StringBuilder key = new StringBuilder();
                            // Key format is familyId_code, e.g. family 12 with code 3 gives
                            // "12_3".
                            key.append(album.getFamilyId()).append("_").append(unInviteList.get(j));
                            if (!ignoreListPerf.getBoolean(key.toString(), false)) {
                                if (headerAdded == false) {
                                    // The header child takes id 0 from this group's counter, so
                                    // the invites after it start at 1. Example: codes [3, 5] with
                                    // "12_3" ignored yield the header (id 0) and one row for 5 (id
                                    // 1). If every code is ignored, the album gets no children at
                                    // all.
                                    long id = ((GroupItem) group).nextChildId();
                                    children.add(new ChildItem(id, "child_title"));
                                    headerAdded = true;
                                }
                                long childId = ((GroupItem) group).nextChildId();
                                String unInviteString = context.getString(InviteReasonMapper.getReasonResId(unInviteList.get(j)));
                                // The child keeps the (familyId, code) pair and the album, so a
                                // handler can act on this exact invite.
                                children.add(new ChildItem(childId, unInviteString,new Pair<Integer, Integer>(album.getFamilyId(), unInviteList.get(j)), album));
                            }
                        }
                    }
                } else {
                    ((GroupItem) group).setExpanded(false);
                }
            }
            groups.add(new Pair<>(group, children));
        }
    }

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildCount(int groupPosition) {
		// There is no explicit range check here: an invalid groupPosition surfaces as the
		// IndexOutOfBoundsException thrown by List.get.
		return groups.get(groupPosition).second.size();
	}

	@Override
	public ExpandableGroup getGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }
		return groups.get(groupPosition).first;
	}

	@Override
	public ExpandableChild getChild(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }
        final List<ExpandableChild> children = groups.get(groupPosition).second;
        if (childPosition < 0 || childPosition >= children.size()) {
            throw new IndexOutOfBoundsException("childPosition = " + childPosition);
        }
		return children.get(childPosition);
	}

	@Override
	public void moveGroup(int fromGroupPosition, int toGroupPosition) {
		if (fromGroupPosition == toGroupPosition) {
			return;
		}
		// toGroupPosition is applied after the removal, so it counts positions in the shortened
		// list. Moving 0 to 2 in [A, B, C] gives [B, C, A].
		final Pair<ExpandableGroup, List<ExpandableChild>> item = groups.remove(fromGroupPosition);
		groups.add(toGroupPosition, item);
	}

	@Override
	public void moveChild(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
		if (fromGroupPosition == toGroupPosition && fromChildPosition == toChildPosition) {
			return;
		}

		final Pair<ExpandableGroup, List<ExpandableChild>> fromGroup = groups.get(fromGroupPosition);
		final Pair<ExpandableGroup, List<ExpandableChild>> toGroup = groups.get(toGroupPosition);

		// Expects the moved child to be a ChildItem and, when it changes group, expects the target
		// group to be a GroupItem; otherwise the casts throw ClassCastException.
		final ChildItem item = (ChildItem) fromGroup.second.remove(fromChildPosition);

		// reset the child ID
		if (toGroupPosition != fromGroupPosition) {
			// Taking the id from the target group's counter keeps child ids unique within that
			// group. A move inside one group keeps the old id.
			item.setId(((GroupItem) (toGroup.first)).nextChildId());
		}

		toGroup.second.add(toChildPosition, item);
	}

	@Override
	public void stashGroup(int groupPosition) {
		// Removing the group shifts later groups up; the saved position is where commitPending
		// tries to reinsert it. Any stashed child is dropped, so only one undo is pending at a
		// time.
		pendingGroup = groups.remove(groupPosition);
		pendingGroupPosition = groupPosition;

		pendingChild = null;
		pendingChildGroupId = -1;
		pendingChildPosition = -1;
	}

	@Override
	public void stashChild(int groupPosition, int childPosition) {
		// The group id is read after the removal, from the same group, which stays in place.
		pendingChild = groups.get(groupPosition).second.remove(childPosition);
		pendingChildGroupId = groups.get(groupPosition).first.getId();
		pendingChildPosition = childPosition;

		pendingGroup = null;
		pendingGroupPosition = -1;
	}

	@Override
	public long commitPending() {
		// A pending group takes precedence over a pending child. The -1 result means nothing was
		// stashed, or the stashed child's group no longer exists.
		if (pendingGroup != null) {
			return insertPendingGroup();
		}
		if (pendingChild != null) {
			return insertPendingChild();
		}
		return -1L;
	}
	
	@Override
	public void clear(){
		// Empties both levels of rows; the undo buffer fields are left as they are.
		if(items != null)
			items.clear();
		if(groups != null)
			groups.clear();
	}

	private long insertPendingGroup() {
		final int insertedGroupPosition;
		// A position past the current end appends instead of throwing. Example: a group stashed at
		// 5 after groups shrank to 3 is inserted at index 3.
		if (pendingGroupPosition >= 0 && pendingGroupPosition < groups.size()) {
			insertedGroupPosition = pendingGroupPosition;
		} else {
			insertedGroupPosition = groups.size();
		}

		groups.add(insertedGroupPosition, pendingGroup);

		pendingGroup = null;
		pendingGroupPosition = -1;

		return o.d(insertedGroupPosition);
	}

	private long insertPendingChild() {
		int insertedGroupPosition = -1;
		Pair<ExpandableGroup, List<ExpandableChild>> insertedGroup = null;

		for (int i = 0; i < groups.size(); i++) {
			// Scans linearly by id, since the group may have moved since the stash.
			if (groups.get(i).first.getId() == pendingChildGroupId) {
				insertedGroupPosition = i;
				insertedGroup = groups.get(i);
				break;
			}
		}

		// When the group is gone, the pending child and its fields are kept and -1 is returned.
		if (insertedGroup == null) {
			return -1L;
		}

		final int insertedChildPosition;
		// Uses the same clamping as for groups: an out-of-range position appends the child at the
		// end.
		if (pendingChildPosition >= 0 && pendingChildPosition < insertedGroup.second.size()) {
			insertedChildPosition = pendingChildPosition;
		} else {
			insertedChildPosition = insertedGroup.second.size();
		}

		insertedGroup.second.add(insertedChildPosition, pendingChild);

		pendingChildGroupId = -1;
		pendingChildPosition = -1;
		pendingChild = null;

		return o.a(insertedGroupPosition, insertedChildPosition);
	}

    /**
     * Marker type for the flattened entries; buildItems tells them apart with instanceof.
     */
    private interface Item {
    }

    private enum Ownership {
        OWN,
        FRIEND
    }

    /**
     * Placeholder entry for a section whose album list was empty.
     */
    private static class NoBabyItem implements Item {
        Ownership ownership;
        public NoBabyItem(Ownership ownership) {
            this.ownership = ownership;
        }
    }

    private static class HeaderItem implements Item {
        Ownership ownership;
        String title;
        public HeaderItem(Ownership ownership, String title) {
            this.ownership = ownership;
            this.title = title;
        }
    }

    private static class AlbumItem implements Item {
        Ownership ownership;
        Baby56AlbumInfo albumInfo;
        public AlbumItem(Ownership ownership, Baby56AlbumInfo albumInfo) {
            this.ownership = ownership;
            this.albumInfo = albumInfo;
        }
    }

    /**
     * Section title group; its id is its index in items at build time.
     */
    public static final class HeaderGroupData extends ExpandableGroup {
        private final long id;
        private final String title;
        private boolean selected;
        private final HeaderType headerType;


        public HeaderGroupData(long id, String title, HeaderType headerType) {
            this.id = id;
            this.title = title;
            this.headerType = headerType;
        }

        public HeaderType getHeaderType(){
            return headerType;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        public static enum HeaderType {
            OWN_BABY,
            FRIEND_BABY,
        }

    }

    /**
     * Placeholder group that ignores setSelected and always reports itself unselected.
     */
    public static final class NoBabyGroupDara extends ExpandableGroup {
        private final long id;
        private final NoBabyType type;
        public NoBabyGroupDara(long id, NoBabyType type) {
            this.id = id;
            this.type = type;
        }

        public NoBabyType getType(){
            return type;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public void setSelected(boolean selected) {
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        public static enum NoBabyType {
            NO_OWN_BABY,
            NO_FRIEND_BABY,
        }
    }

	public static final class GroupItem extends ExpandableGroup {
		private final long id;
        private final Baby56AlbumInfo albumInfo;
		private final String babyName;
        private final String userName;
        private final String picUrl;
		private boolean selected;
		private boolean expanded = false;
        private long childIdCounter;

		/**
		 * Name, user and picture URL are read from the album once here, and their getters return
		 * those values. getAlbumInfo returns the album object itself.
		 */
		GroupItem(long id, Baby56AlbumInfo albumInfo) {
			this.id = id;
            this.albumInfo = albumInfo;
			this.babyName = albumInfo.getBabyName();
            this.userName = albumInfo.getUserName();
            this.picUrl = albumInfo.getPicUrl();
			this.childIdCounter = 0;
		}

		@Override
		public long getId() {
			return id;
		}

        public String getBabyName(){
            return babyName;
        }

        public String getPicUrl(){
            return picUrl;
        }

        public String getUserName(){
            return userName;
        }

		@Override
		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public boolean isSelected() {
			return selected;
		}

        /**
         * Post-increment: the first call returns 0, then 1, 2 and so on. The counter is never
         * reset, so ids later handed out by moveChild do not collide with earlier ones.
         */
        public long nextChildId() {
            return childIdCounter++;
        }

		public boolean isExpanded() {
			return expanded;
		}

		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}

        public Baby56AlbumInfo getAlbumInfo(){
            return albumInfo;
        }

	}

	public static final class ChildItem extends ExpandableChild {
		/**
		 * Not final because moveChild reassigns it when the child changes group.
		 */
		private long id;
		private final String title;
        /**
         * Pair of family id and invite code; null for the invite header row.
         */
        private final Pair<Integer, Integer> inviteKey;
        private final Baby56AlbumInfo albumInfo;
		private boolean selected;

		/**
		 * Used for the invite header row, which has no invite key and no album.
		 */
		ChildItem(long id, String title) {
            this(id, title, null, null);
		}
        ChildItem(long id, String title, Pair<Integer, Integer> inviteKey, Baby56AlbumInfo album) {
            this.id = id;
            this.title = title;
            this.inviteKey = inviteKey;
            this.albumInfo = album;
        }

		@Override
		public long getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		@Override
		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public boolean isSelected() {
			return selected;
		}

		public void setId(long id) {
			this.id = id;
		}

        public Pair<Integer, Integer> getInviteKey(){
            return inviteKey;
        }
        public Baby56AlbumInfo getAlbumInfo(){
            return albumInfo;
        }
	}
}
