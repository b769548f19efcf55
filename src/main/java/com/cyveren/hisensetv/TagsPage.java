/*
 * Shows a paged grid of text tiles taken from one of two fixed word lists, with a title bar whose
 * search button opens SearchActivity. initTags cuts the chosen list into pages of ROW_SIZE times
 * COLUMN_SIZE entries, each held by a GridContainer, and shows only the page at index inside
 * tagPage. onLeft and onRight swap that one child and adjust the arrows, hiding the left arrow on
 * the first page and the right arrow on the last. Each arrow responds to clicks and to its own
 * D-pad direction. free releases every page and empties the list.
 */
package com.cyveren.hisensetv;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.hisensetv.widget.GridContainer;
import com.cyveren.hisensetv.widget.TitleBar;
import com.cyveren.recipe.activities.BaseActivity;

import java.util.ArrayList;

public class TagsPage extends MainItemWidget {

	/**
	 * Any type other than TYPE_TAG selects the ingredient list in initTags.
	 */
	public static final int TYPE_TAG = 0;
	public static final int TYPE_INGREDIENT = 1;

	private ArrayList<GridContainer> gridPages = new ArrayList<GridContainer>();

	private View container;

	private View leftArrow;
	private View rightArrow;

	/**
	 * Zero-based position of the page currently shown in tagPage; it starts at 0.
	 */
	private int index;

	private static final String[] TAGS_TEXT = { "家常菜", "私家菜", "凉菜", "冰品", "海鲜", "肉类", "禽类", "蛋类", "水产", "素菜", "烘焙", "煲汤", "主食", "粥饭", "饮品",
			"甜品", "面点", "豆制品", "小吃", "零食", "下午茶", "宵夜", "鲁菜", "川菜", "粤菜", "苏菜", "闽菜", "浙菜", "湘菜", "徽菜", "上海菜", "晋菜", "京菜", "东北菜", "西北菜", "客家菜", "台湾美食",
			"泰国菜", "日本料理", "韩国料理", "西餐", "早餐食谱", "儿童食谱", "婴幼食谱", "孕妇食谱", "懒人食谱", "朋友聚餐", "素食主义", "户外野炊", "产妇食谱", "深夜食堂", "二人世界" };

	private static final String[] INGREDIENTS_TEXT = { "猪肉", "牛肉", "羊肉", "排骨", "五花肉", "猪肝", "牛腩", "肥牛", "羊肝", "培根", "肥肠", "里脊", "猪蹄", "猪肘", "叉烧肉",
			"百叶", "牛蹄筋", "牛排", "猪肺", "羊排", "腊肉", "猪骨", "猪耳朵", "猪血", "鸡肉", "鸭腿", "鸡蛋", "鸡胸", "鸡腿", "鸡翅", "鸭鸡", "鸡爪", "鸭蛋", "皮蛋", "鸡胗", "鸡心",
			"鸭脖", "鸭肠", "鸭肝", "鸭掌", "草鱼", "带鱼", "鳕鱼", "三文鱼", "鲫鱼", "鲈鱼", "鲤鱼", "鲶鱼", "桂鱼", "鲢鱼", "武昌鱼", "罗非鱼", "虹鳟鱼", "黄鱼", "鳗鱼", "龙利鱼", "鲅鱼",
			"金枪鱼", "多宝鱼", "虾", "虾仁", "海虾", "北极虾", "基围虾", "小龙虾", "皮皮虾", "棱子蟹", "大闸蟹", "螃蟹", "花蟹", "鲜贝", "干贝", "扇贝", "蛤蜊", "蛏子", "田螺", "鲍鱼",
			"鱿鱼", "海带", "墨鱼", "海参", "海蜇", "海苔", "裙带菜", "白菜", "油菜", "韭菜", "菠菜", "芹菜", "圆白菜", "小白菜", "娃娃菜", "生菜", "茼蒿", "蒜苗", "紫甘蓝", "芥蓝",
			"荠菜", "香椿", "韭黄", "橄榄菜", "青菜", "香菜", "青蒜", "莴笋", "西芹", "菜花", "黄花菜", "空心菜", "紫苏", "苦菊", "西兰花", "苋菜", "牛蒡", "油麦菜", "牛至", "芦蒿",
			"土豆", "胡萝卜", "萝卜", "白萝卜", "芦笋", "百合", "冬笋", "春笋", "洋葱", "青笋", "藕", "茭白", "红薯", "紫薯", "荸荠", "山药", "芋头", "竹笋", "魔芋", "首乌",
			"慈菇", "菱角", "笋", "香芋", "青萝卜", "心里美", "樱桃萝卜", "黄瓜", "南瓜", "冬瓜", "苦瓜", "丝瓜", "辣椒", "青椒", "红椒", "番茄", "茄子", "西葫芦", "圣女果", "柿子椒",
			"无花果", "罗汉果", "白果", "葫芦", "秋葵", "川贝", "绿豆芽", "香菇", "木耳", "银耳", "金针菇", "平菇", "草菇", "口蘑", "茶树菇", "猴头菇", "榛蘑", "杏鲍菇", "鸡腿菇", "蟹味菇",
			"冬菇", "蘑菇", "竹荪", "牛肝菌", "白灵菇", "滑子菇", "鸡枞", "苹果", "香蕉", "梨", "芒果", "菠萝", "草莓", "圣女果", "猕猴桃", "葡萄", "柚子", "西瓜", "木瓜", "火龙果",
			"荔枝", "山楂", "樱桃", "石榴", "柠檬", "枣", "橙子", "杨梅", "桂圆", "黄桃", "榴莲", "金桔", "李子", "椰子", "甘蔗", "百香果", "酸枣", "哈蜜瓜", "桑葚", "香瓜", "杨桃",
			"蓝莓", "蔓越莓", "牛油果", "西梅", "花生", "芝麻", "核桃", "杏仁", "莲子", "腰果", "松子", "白果", "栗子", "桂圆", "枸杞", "榛子", "扁豆", "豌豆",
			"豇豆", "黄豆", "红豆", "荷兰豆", "毛豆", "绿豆", "蚕豆", "豆腐", "冻豆腐", "腐竹", "豆皮", "千张", "黄豆芽", "豆浆", "香干", "油豆腐", "素鸡", "豆腐脑", "大米",
			"小米", "糙米", "黑米", "紫米", "薏米", "西米", "黄玉米", "糯米", "红豆", "绿豆", "年糕", "燕麦片", "米粉", "香米", "面粉", "粉丝", "玉米面", "油条", "米粉",
			"全麦粉", "面条", "吐司", "馒头" };

	/**
	 * Each page holds 6 × 4 = 24 words. TAGS_TEXT has 52 entries, so it splits into three pages of
	 * 24, 24 and 4.
	 */
	private static final int ROW_SIZE = 6;
	private static final int COLUMN_SIZE = 4;

	private LinearLayout tagPage;

	private int type;

	public TagsPage(BaseActivity activity, int type) {
		super(activity);
		this.type = type;
		// The layout is inflated first because initTitleBar, initTags and the arrow lookups all
		// search inside container.
		container = View.inflate(context, R.layout.a_tags, null);
		leftArrow = container.findViewById(R.id.left_arrow);
		rightArrow = container.findViewById(R.id.right_arrow);
		initTitleBar();
		// initTags must run before any arrow can fire, since it assigns tagPage and builds the
		// pages the arrows step through.
		initTags();
		leftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeft();
			}
		});
		leftArrow.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event pages, so one press with its down and up events moves a
				// single page. Other keys return false so normal focus navigation still works.
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
					onLeft();
					return true;
				} else {
					return false;
				}
			}
		});
		rightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRight();
			}
		});
		rightArrow.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Mirrors the left arrow: only D-pad right on key-down pages, and every other key
				// falls through.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
					onRight();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void onLeft() {
		if (index > 0) {
			index--;
			// The old page is detached before the new one is added, because a view that still has
			// a parent cannot be added to another. Detaching also leaves it free to be shown again
			// later.
			tagPage.removeAllViews();
			tagPage.addView(gridPages.get(index));
			rightArrow.setVisibility(View.VISIBLE);
			if (index == 0) {
				leftArrow.setVisibility(View.INVISIBLE);
			}
			// Moves focus to the page area rather than leaving it on an arrow, which may just have
			// been hidden.
			tagPage.requestFocus();
		}
	}

	private void onRight() {
		if (index < gridPages.size() - 1) {
			index++;
			tagPage.removeAllViews();
			tagPage.addView(gridPages.get(index));
			leftArrow.setVisibility(View.VISIBLE);
			if (index == gridPages.size() - 1) {
				rightArrow.setVisibility(View.INVISIBLE);
			}
			tagPage.requestFocus();
		}
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) container.findViewById(R.id.title_bar);
		TextView centerView = (TextView) View.inflate(context, R.layout.v_title_text, null);
		centerView.setText("豆果美食");
		titleBar.addCenterView(centerView);

		Button searchButton = (Button) View.inflate(context, R.layout.v_search, null);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search strip over this page using the page's own context.
				context.startActivity(new Intent(context, SearchActivity.class));
			}
		});
		titleBar.addRightView(searchButton);
	}

	private void initTags() {
		String[] tags;
		if (type == TYPE_TAG) {
			tags = TAGS_TEXT;
		} else {
			tags = INGREDIENTS_TEXT;
		}
		tagPage = (LinearLayout) container.findViewById(R.id.grid_container);
		// Steps through the list one page at a time. For 52 tags, i takes the values 0, 24 and 48,
		// and the inner loop stops at the list length, so the last page gets entries 48 to 51.
		for (int i = 0; i < tags.length; i += ROW_SIZE * COLUMN_SIZE) {
			ArrayList<String> list = new ArrayList<String>();
			int end = i + ROW_SIZE * COLUMN_SIZE;
			for (int j = i; j < end && j < tags.length; j++) {
				list.add(tags[j]);
			}
			GridContainer grid = new GridContainer(context);
			grid.build(ROW_SIZE, COLUMN_SIZE, list, type);
			gridPages.add(grid);
		}
		// index is still 0 here, so the first page is shown and the left arrow is hidden because
		// there is no earlier page.
		tagPage.addView(gridPages.get(index));
		leftArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public void onResume(Intent intent) {

	}

	@Override
	public void onShow(Intent intent) {
		// get throws once free has cleared gridPages. The catch ignores that and any other
		// exception, so showing a freed page does nothing.
		try {
			gridPages.get(index).requestFocus();
		} catch (Exception e) {

		}
	}

	@Override
	public void free() {
		// Each GridContainer is freed before the list is cleared, because after clearing the pages
		// can no longer be reached.
		for (int i = 0; i < gridPages.size(); i++) {
			gridPages.get(i).free();
		}
		gridPages.clear();
	}
}
