/*
 * Splits a fixed list of ingredient names into pages of ROW_SIZE by COLUMN_SIZE cells and shows
 * one page at a time. Left and right arrows move between the pages. The constructor inflates the
 * layout, sets the title, builds every page up front into gridPages and then wires the arrows.
 * index tracks the page on screen, and each arrow swaps that page into tagPage. free releases all
 * built pages and empties the list, while onShow and onResume do nothing.
 */
package com.cyveren.hisensetv;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.hisensetv.widget.GridContainer;
import com.cyveren.hisensetv.widget.TitleBar;
import com.cyveren.lib.util.Logger;
import com.cyveren.recipe.activities.BaseActivity;

import java.util.ArrayList;

public class IngredientsPage extends MainItemWidget {

	private static final int COLUMN_SIZE = 4;
	private static final int ROW_SIZE = 6;
	private View container = null;
	/**
	 * Position of the shown page in gridPages; starts at 0 and the arrow handlers keep it between
	 * 0 and gridPages.size() - 1.
	 */
	private int index;
	private ArrayList<GridContainer> gridPages = new ArrayList<GridContainer>();
	private LinearLayout tagPage;
	/**
	 * Names are not unique (for example two entries hold the same fruit name), so each repeat gets
	 * its own cell.
	 */
	private static final String[] TAGS_TEXT = new String[] { "猪肉", "牛肉", "羊肉", "排骨", "五花肉", "猪肝", "牛腩", "肥牛", "羊肝", "培根", "肥肠", "里脊", "猪蹄", "猪肘", "叉烧肉", "百叶", "牛蹄筋", "牛排", "猪肺", "羊排", "腊肉", "猪骨", "猪耳朵", "猪血", "鸡肉", "鸭腿", "鸡蛋", "鸡胸", "鸡腿", "鸡翅", "鸭鸡", "鸡爪", "鸭蛋", "皮蛋", "鸡胗", "鸡心", "鸭脖", "鸭肠", "鸭肝", "鸭掌", "草鱼", "带鱼", "鳕鱼", "三文鱼", "鲫鱼", "鲈鱼", "鲤鱼", "鲶鱼", "桂鱼", "鲢鱼", "武昌鱼", "罗非鱼", "虹鳟鱼", "黄鱼", "鳗鱼", "龙利鱼", "鲅鱼", "金枪鱼", "多宝鱼", "虾", "虾仁", "海虾", "北极虾", "基围虾", "小龙虾", "皮皮虾", "棱子蟹", "大闸蟹", "螃蟹", "花蟹", "鲜贝", "干贝", "扇贝", "蛤蜊", "蛏子", "田螺", "鲍鱼", "鱿鱼", "海带", "墨鱼", "海参", "海蜇", "海苔", "裙带菜", "白菜", "油菜", "韭菜", "菠菜", "芹菜", "圆白菜", "小白菜", "娃娃菜", "生菜", "茼蒿", "蒜苗", "紫甘蓝", "芥蓝", "荠菜", "香椿", "韭黄", "橄榄菜", "青菜", "香菜", "青蒜", "莴笋", "西芹", "菜花", "黄花菜", "空心菜", "紫苏", "苦菊", "西兰花", "苋菜", "牛蒡", "油麦菜", "牛至", "芦蒿", "土豆", "胡萝卜", "萝卜", "白萝卜", "芦笋", "百合", "冬笋", "春笋", "洋葱", "青笋", "藕", "茭白", "红薯", "紫薯", "荸荠", "山药", "芋头", "竹笋", "魔芋", "首乌", "慈菇", "菱角", "笋", "香芋", "青萝卜", "心里美", "樱桃萝卜", "黄瓜", "南瓜", "冬瓜", "苦瓜", "丝瓜", "辣椒", "青椒", "红椒", "番茄", "茄子", "西葫芦", "圣女果", "柿子椒", "无花果", "罗汉果", "白果", "葫芦", "秋葵", "川贝", "绿豆芽", "香菇", "木耳", "银耳", "金针菇", "平菇", "草菇", "口蘑", "茶树菇", "猴头菇", "榛蘑", "杏鲍菇", "鸡腿菇", "蟹味菇", "冬菇", "蘑菇", "竹荪", "牛肝菌", "白灵菇", "滑子菇", "鸡枞", "苹果", "香蕉", "梨", "芒果", "菠萝", "草莓", "圣女果", "猕猴桃", "葡萄", "柚子", "西瓜", "木瓜", "火龙果", "荔枝", "山楂", "樱桃", "石榴", "柠檬", "枣", "橙子", "杨梅", "桂圆", "黄桃", "榴莲", "金桔", "李子", "椰子", "甘蔗", "百香果", "酸枣", "哈密瓜", "桑葚", "香瓜", "杨桃", "蓝莓", "蔓越莓", "牛油果", "西梅", "花生", "芝麻", "核桃", "杏仁", "莲子", "腰果", "松子", "白果", "栗子", "桂圆", "枸杞", "榛子", "扁豆", "豌豆", "豇豆", "黄豆", "红豆", "荷兰豆", "毛豆", "绿豆", "蚕豆", "豆腐", "冻豆腐", "腐竹", "豆皮", "千张", "黄豆芽", "豆浆", "香干", "油豆腐", "素鸡", "豆腐脑", "大米", "小米", "糙米", "黑米", "紫米", "薏米", "西米", "黄玉米", "糯米", "红豆", "绿豆", "年糕", "燕麦片", "米粉", "香米", "面粉", "粉丝", "玉米面", "油条", "米粉", "全麦粉", "面条", "吐司", "馒头" };

	public IngredientsPage(BaseActivity context) {
		super(context);
		container = View.inflate(context, R.layout.a_tags, null);
		final View leftArrow = container.findViewById(R.id.left_arrow);
		final View rightArrow = container.findViewById(R.id.right_arrow);
		initTitleBar();
		initTags();
		// Steps back one page, shows the right arrow again and hides itself on reaching the first
		// page; clicks at index 0 do nothing.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.e("tagPage.showPrevious ");
				if (index > 0) {
					index--;

					// Cleared first because tagPage holds one page at a time; adding without
					// clearing would stack pages.
					tagPage.removeAllViews();
					tagPage.addView(gridPages.get(index));

					rightArrow.setVisibility(View.VISIBLE);
					if (index == 0) {
						v.setVisibility(View.INVISIBLE);
					}
					tagPage.requestFocus();
				}
			}
		});

		// Mirrors the left arrow: advances while pages remain, reveals the left arrow and hides
		// itself once the last page is shown.
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.e("tagPage.showNext ");
				if (index < gridPages.size() - 1) {
					index++;
					tagPage.removeAllViews();
					tagPage.addView(gridPages.get(index));

					leftArrow.setVisibility(View.VISIBLE);
					if (index == gridPages.size() - 1) {
						v.setVisibility(View.INVISIBLE);
					}
					tagPage.requestFocus();
				}
			}
		});
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) container.findViewById(R.id.title_bar);
		TextView centerView = (TextView) View.inflate(context, R.layout.v_title_text, null);
		centerView.setText("豆果美食");
		titleBar.addCenterView(centerView);
	}

	private void initTags() {
		tagPage = (LinearLayout) container.findViewById(R.id.grid_container);
		// one grid page per ROW_SIZE x COLUMN_SIZE tags
		for (int i = 0; i < TAGS_TEXT.length; i += COLUMN_SIZE * ROW_SIZE) {
			ArrayList<String> pageTags = new ArrayList<String>();
			// Each page takes 24 (6 x 4) names from i onward, and the bound check lets the last
			// page run short. With 50 names, pages would start at 0, 24 and 48, and the third
			// would hold only names 48 and 49.
			for (int s = i; s < i + (COLUMN_SIZE * ROW_SIZE); s++) {
				if(s<TAGS_TEXT.length)pageTags.add(TAGS_TEXT[s]);
			}
			GridContainer gridContainer = new GridContainer(context);
			// Every page is built with the ingredient tag type and its own sublist of names.
			gridContainer.build(ROW_SIZE, COLUMN_SIZE, pageTags, TagsPage.TYPE_INGREDIENT);
			gridPages.add(gridContainer);
		}
		// index is 0 here, so the first page is shown and the left arrow hidden; the right arrow
		// keeps the visibility set in the layout.
		tagPage.addView(gridPages.get(index));
		container.findViewById(R.id.left_arrow).setVisibility(View.INVISIBLE);
	}

	@Override
	public void free() {
		// Frees each page before the list is cleared, so no GridContainer is left unreleased once
		// the list is empty.
		for (int i = 0; i < gridPages.size(); i++) {
			gridPages.get(i).free();
		}
		gridPages.clear();
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public void onShow(Intent intent) {
	}

	@Override
	public void onResume(Intent intent) {
	}
}
