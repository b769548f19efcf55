package com.cyveren.helper.social;

import com.cyveren.webapi.bean.Bean;

/** 新浪微博用户信息 */
public class UserMessage extends Bean
{
  /**
   * Fixed so saved or serialized instances stay readable after fields change.
   */
  private static final long serialVersionUID = -2471017528309476436L;

  /** 用户UID */
  public String id;
	
  /** 用户昵称 */
  public String screen_name;
  
  /** 友好显示名称 */
  public String name;
  
  /** 用户所在省级ID */
  public int province;
  
  /** 用户所在城市ID */
  public int city;
  
  /** 用户所在地 */
  public String location;
  
  /** 用户博客地址*/
  public String url;
  
  /** 用户头像地址*/
  public String profile_image_url;
  
  /** 用户的微博统一URL地址 */
  public String domain;
  
  /** 性别 */
  public String gender;
  
  /** 粉丝数 */
  public int followers_count;
  
  /** 关注数 */
  public int friends_count;
  
  /** 微博数 */
  public int statuses_count;
  
  /** 收藏数 */
  public int favourites_count;
  
  /** 用户创建（注册）时间 */
  public String created_at;
  
  /** 用户大头像地址 */
  public String avatar_large;
  
}
