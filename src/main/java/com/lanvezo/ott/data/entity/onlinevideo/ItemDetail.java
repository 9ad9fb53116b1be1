/*
 * Holds the detail record of a program list as a serializable bean, and derives a few values from
 * its raw fields. programType and actor are split into word lists, and custom is read as
 * pipe-separated integer switches that the is…Style methods compare against ItemDetailConstants.
 * episodeMarks is folded into an id-to-picture map on first request and cached in episodeMarkMap.
 * Callers should set episodeMarks before the first getEpisodeMarkMap call, because the cache is
 * not rebuilt afterwards.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ItemDetail implements Serializable {
	
	/**
	 * Every constant here is 1, and each is the value its custom slot must parse to for the
	 * matching flag to be true. Because getCustomOrDefault falls back to 1, a missing, empty or
	 * unparsable slot also turns the flag on.
	 */
	public static final class ItemDetailConstants implements Serializable {
		
		/** 综艺点播剧集按照集数显示 */
		public static final int UPDATE_NUM_STYLE = 1;
		
		/** 综艺点播项目单、电影的演员导演信息 */
		public static final int DIRECTOR_ACTOR_STYLE = 1;
		
		/** 综艺点播项目视频片花正序显示 */
		public static final int VIDEO_CLIP_ASC_STYLE = 1;
		
		/**
		 * Compared against slot 1 of custom by isNumUpdateStyle.
		 */
		public static final int VIDEO_CLIP_NUM_STYLE = 1;
	}

	/**
	 * 节目单唯一编码
	 */
	private String code;
	private String name; // 节目单名称
	private String subtitle; // 副标题
	private String desc; // 节目单描述
	private String thumbnail; // 缩略图地址
	private String poster; //海报图片
	private String titleImg; //节目单标题图片
	private String contentType;
	private String contentTypeName; //节目类型
	private String director; // 导演
	private String actor; // 演员表
	private String issueYear; // 出品年份
	private String region;
	private String programType; // 节目类型
	private String language;
	/**
	 * Pipe-separated integer switches: slot 0 drives isNumSelectionStyle, slot 1 isNumUpdateStyle,
	 * slot 2 isDirectorActorStyle and slot 3 isAscStyle. For example "1|0|1|0" makes
	 * isNumUpdateStyle and isAscStyle false and the other two true.
	 */
	private String custom;
	private String originalID;
	
	private String displayImage;
	
	private String name2;
	
	/**
	 * isSingle treats 0 as a single program; the int field starts at 0 when never set.
	 */
	private int type;
	
	private int filmType = 1;

	/** 本剧包含的所有集数 */
	private int episodeNum;
	
	/** 时长 */
	private int length;
	
	//项目单所有（子）集
	private List<FullProgram> fullProgram;
	
	private String iptvCode;
	
	/** 更新过的集数 */
	private int updateEpisodeNum;
	
	/** 更新过的集数的名称 */
	private String updateEpisodeTitle;
	
	/** 更新提醒 */
	private String updateNotice;
	
	/** 评分 */
	private Rating rating;
	
	private List<Star> stars;
	
	/** 亮点 */
	private List<SpotLight> spotlights;
	
	private List<VideoClip> videoClips;
	
	private List<EpisodeMark> episodeMarks;
	
	private List<MediaAssetMark> mediaAssetsMarks;

	/** 节目单所属CP的名称 */
	private String cpDisplayName;
	private String cpCode;

	/** 节目单全屏海报 */
	private String fullScreenPoster;

	/** 更新状态：0：未完结 1：已完结 */
	private int isFinished;
	
	/** 节目角标*/
	private int markPosition;
	
	/** 节目角标url*/
	private String markImageUrl;

	/** 节目单流水号*/
	private String pageFlowCode;
	
	
	/**节目单大屏动态UI的模版*/
	private int templateType = 0;
	
	/**节目单排行*/
	private Rank rank;
	
	/**大屏节目单集数map  key-节目id value-节目图标URL*/
	private HashMap<String,String> episodeMarkMap;

	/**
	 * 是否单集节目（type为0）
	 */
	public boolean isSingle(){
		return type == 0;
	}
	/**
	 * 获取业务使用的发布类型
	 */
	public String getServiceCodes(){
		return "";
	}
	
	/**
	 * 获取显示模版
	 */
	public int getItemDisplayTemplate(){
		return 1;
	}
	/**
	 * 获取标签
	 */
	public List<String> getTags(){
		// Semicolons become spaces first so that both separators split the same way. For example
		// "喜剧;爱情  家庭" yields [喜剧, 爱情, 家庭]. A leading space yields an empty first element, since
		// split keeps a leading empty string. The list from Arrays.asList is fixed-size, while the
		// empty case returns a resizable ArrayList.
		if(!TextUtils.isEmpty(programType)){
			String str = programType.replace(";", " ");
			return Arrays.asList(str.split("\\s+")); 
		}else{
			return new ArrayList<String>();
		}
	}
	
	/**
	 * 获取明星列表
	 */
	public List<String>  getActors(){
		// Same scheme as getTags with commas as the extra separator, so "甲,乙 丙" gives [甲, 乙, 丙].
		if(!TextUtils.isEmpty(actor)){
			String str = actor.replace(",", " ");
			return Arrays.asList(str.split("\\s+")); 
		}else{
			return new ArrayList<String>();
		}
	}

	/**
	 * Returns the integer at slot index of the pipe-separated custom string, or def when custom is
	 * null or the slot is past the end. Parse failures are logged and also return def. Traces:
	 * custom "1|0", index 1 gives 0; index 3 gives def; "1|x" at index 1 gives def after logging.
	 * "1||0" at index 1 parses "" and so also falls back to def.
	 */
	private int getCustomOrDefault(int index, int def){
		try{
			int result = def;
			if(custom == null) {
				return result;
			}
			String[] str = custom.split("\\|");//由于"|"是正则表达式内置的元字符，代表"或"的意思，所以不能直接用String.split("|")
			// split drops trailing empty strings, so "1|0||" has length 2 and index 2 takes the
			// def path. A negative index throws here and the catch turns it into def.
			if(str != null && index <= str.length-1){
				if(str[index] != null){
					result = Integer.parseInt(str[index]);
				}
			}
			return result;
		}catch(Exception e){
			LogUtils.error("ItemDetail", "exception in getCustomOrDefault. exception = " + e.getMessage(), new Object[0]);
			return def;
		}
	}

	public String getActor() {
		return actor;
	}
	public String getCode() {
		return code;
	}

	
	public String getContentType() {
		return contentType;
	}

	public String getContentTypeName() {
		return contentTypeName;
	}
	
	public String getCpCode() {

		return cpCode;
	}

	public String getCpDisplayName() {
		return cpDisplayName;
	}

	public String getCustom() {
		return custom;
	}

	public String getDesc() {
		return desc;
	}

	public String getDirector() {
		return director;
	}
	
	public String getDisplayImage() {
		return displayImage;
	}
	/**
	 * 获取节目编码map,key-节目编码，value-对应图标URL
	 */
	public HashMap<String, String> getEpisodeMarkMap() {
		// Built only while the field is null, so marks added to episodeMarks later are not
		// reflected until setEpisodeMarkMap(null) clears the cache. When two marks share an id,
		// the later one's picture wins, and a null or empty episodeMarks yields an empty map.
		if(episodeMarkMap == null){
			episodeMarkMap  = new HashMap<String, String>();
			if(episodeMarks != null && episodeMarks.size() > 0){
					for(EpisodeMark mark:episodeMarks){
						episodeMarkMap.put(mark.getId() , mark.getPic());
					}
			}
		}
		return episodeMarkMap;
	}

	public List<EpisodeMark> getEpisodeMarks() {
		return episodeMarks;
	}

	public int getEpisodeNum() {
		return episodeNum;
	}

	
	public int getFilmType() {
		return filmType;
	}

	public List<FullProgram> getFullProgram() {
		return fullProgram;
	}
	
	
	
	public String getFullScreenPoster() {
		return fullScreenPoster;
	}

	public String getIptvCode() {
		return iptvCode;
	}

	public int getIsFinished() {
		return isFinished;
	}


	public String getIssueYear() {
		return issueYear;
	}

	public String getLanguage() {
		return language;
	}

	public int getLength() {
		return length;
	}

	public String getMarkImageUrl() {
		return markImageUrl;
	}

	public int getMarkPosition() {
		return markPosition;
	}

	public List<MediaAssetMark> getMediaAssetsMarks() {
		return mediaAssetsMarks;
	}

	public String getName() {
		return name;
	}

	public String getName2() {
		return name2;
	}

	public String getOriginalID() {
		return originalID;
	}

	public String getPageFlowCode() {
		return pageFlowCode;
	}

	public String getPoster() {
		return poster;
	}

	public String getProgramType() {
		return programType;
	}

	public Rank getRank() {
		return rank;
	}

	public Rating getRating() {
		return rating;
	}

	/** 获取评分等级 */
	public String getRatingLevel() {
		// Returns "" when no Rating is attached; an attached Rating can still yield null if its
		// level was never set.
		if(rating != null){
			return rating.getLevel();
		}else{
			return "";
		}
	}

	public String getRegion() {
		return region;
	}

	public List<SpotLight> getSpotlights() {
		return spotlights;
	}

	public List<Star> getStars() {
		return stars;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getTemplateType() {
		return templateType;
	}

	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getTitleImage() {
		return titleImg;
	}

	public int getType() {
		return type;
	}

	public int getUpdateEpisodeNum() {
		return updateEpisodeNum;
	}
	
	public String getUpdateEpisodeTitle() {
		return updateEpisodeTitle;
	}

	
	public String getUpdateNotice() {
		return updateNotice;
	}

	public List<VideoClip> getVideoClip() {
		return videoClips;
	}
	
	public List<VideoClip> getVideoClips() {
		return videoClips;
	}
	/**
	 * 综艺点播项目视频片花是否正序显示
	 */
	public boolean isAscStyle() {
		// Reads slot 3 of custom; true unless that slot parses to something other than 1.
		return getCustomOrDefault(3, 1) == ItemDetailConstants.VIDEO_CLIP_ASC_STYLE;
	}
	
	/** 综艺点播项目单、电影的演员导演信息是否显示 */
	public boolean isDirectorActorStyle() {
		// Reads slot 2 of custom with default 1.
		return getCustomOrDefault(2, 1) == ItemDetailConstants.DIRECTOR_ACTOR_STYLE;
	}

	/** 综艺点播剧集按照集数显示 */
	public boolean isNumSelectionStyle() {
		// Reads slot 0 of custom with default 1.
		return getCustomOrDefault(0, 1) == ItemDetailConstants.UPDATE_NUM_STYLE;
	}

	public boolean isNumUpdateStyle() {
		// Reads slot 1 of custom with default 1.
		return getCustomOrDefault(1, 1) == ItemDetailConstants.VIDEO_CLIP_NUM_STYLE;
	}
	
	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setCode(String code) {
		this.code = code;
	}

	
	public void setCpDisplayName(String cpDisplayName) {
		this.cpDisplayName = cpDisplayName;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContentTypeName(String contentTypeName) {
		this.contentTypeName = contentTypeName;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDirector(String director) {
		this.director = director;
	}
	
	public void setDisplayImage(String displayImage) {
		this.displayImage = displayImage;
	}
	/**
	 * Replaces the cache that getEpisodeMarkMap returns; passing null makes the next call rebuild
	 * it from episodeMarks.
	 */
	public void setEpisodeMarkMap(HashMap<String, String> episodeMarkMap) {
		this.episodeMarkMap = episodeMarkMap;
	}

	/**
	 * Does not touch episodeMarkMap, so a map already built keeps the old marks.
	 */
	public void setEpisodeMarks(List<EpisodeMark> episodeMarks) {
		this.episodeMarks = episodeMarks;
	}

	public void setEpisodeNum(int episodeNum) {
		this.episodeNum = episodeNum;
	}

	public void setFullProgram(List<FullProgram> fullProgram) {
		this.fullProgram = fullProgram;
	}
	
	public void setFullScreenPoster(String fullScreenPoster) {
		this.fullScreenPoster = fullScreenPoster;
	}

	public void setIsFinished(int isFinished) {
		this.isFinished = isFinished;
	}

	
	public void setIssueYear(String issueYear) {
		this.issueYear = issueYear;
	}
	
	
	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMarkImageUrl(String markImageUrl) {
		this.markImageUrl = markImageUrl;
	}

	public void setMarkPosition(int markPosition) {
		this.markPosition = markPosition;
	}

	public void setMediaAssetsMarks(List<MediaAssetMark> mediaAssetsMarks) {
		this.mediaAssetsMarks = mediaAssetsMarks;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public void setOriginalID(String originalID) {
		this.originalID = originalID;
	}

	public void setPageFlowCode(String pageFlowCode) {
		this.pageFlowCode = pageFlowCode;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
	public void setProgramType(String programType) {
		this.programType = programType;
	}
	
	public void setRank(Rank rank) {
		this.rank = rank;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
	public void setSpotlights(List<SpotLight> spotlights) {
		this.spotlights = spotlights;
	}
	
	public void setStars(List<Star> stars) {
		this.stars = stars;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}
	
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public void setTitleImage(String titleImg){
		this.titleImg = titleImg;
	}
	

	public void setType(int type) {
		this.type = type;
	}
	
	public void setUpdateEpisodeNum(int updateEpisodeNum) {
		this.updateEpisodeNum = updateEpisodeNum;
	}
	public void setUpdateEpisodeTitle(String updateEpisodeTitle) {
		this.updateEpisodeTitle = updateEpisodeTitle;
	}
	public void setUpdateNotice(String updateNotice) {
		this.updateNotice = updateNotice;
	}

	public void setVideoClips(List<VideoClip> videoClips) {
		this.videoClips = videoClips;
	}
	
	@Override
	public String toString() {
		// Lists most fields but leaves out fullProgram, rank, episodeMarkMap, titleImg and
		// contentTypeName.
		return "ItemDetail{" +
				"code='" + code + '\'' +
				", templateType= " + templateType + '\''+
				", iptvCode='" + iptvCode + '\'' +
				", cpCode='" + cpCode + '\'' +
				", name='" + name + '\'' +
				", subtitle='" + subtitle + '\'' +
				", desc='" + desc + '\'' +
				", type=" + type +
				", contentType='" + contentType + '\'' +
				", episodeNum=" + episodeNum +
				", updateEpisodeNum=" + updateEpisodeNum +
				", updateEpisodeTitle='" + updateEpisodeTitle + '\'' +
				", length=" + length +
				", director='" + director + '\'' +
				", actor='" + actor + '\'' +
				", issueYear='" + issueYear + '\'' +
				", region='" + region + '\'' +
				", language='" + language + '\'' +
				", programType='" + programType + '\'' +
				", rating=" + rating +
				", thumbnail='" + thumbnail + '\'' +
				", poster='" + poster + '\'' +
				", markPosition=" + markPosition +
				", markImageUrl='" + markImageUrl + '\'' +
				", custom='" + custom + '\'' +
				", stars=" + stars +
				", spotlights=" + spotlights +
				", episodeMarks=" + episodeMarks +
				", mediaAssetsMarks=" + mediaAssetsMarks +
				", originalID='" + originalID + '\'' +
				", videoClips=" + videoClips +
				", cpDisplayName=" + cpDisplayName + 
				", fullScreenPoster=" + fullScreenPoster + 
				", pageFlowCode=" + pageFlowCode + 
				'}';
	}

}
