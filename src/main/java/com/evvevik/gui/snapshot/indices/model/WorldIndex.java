package com.evvevik.gui.snapshot.indices.model;

/**
 * One row of the world index answer: the index code, its names in English, traditional Chinese,
 * simplified Chinese and Korean, and the last, change and percent change texts as sent.
 */
public final class WorldIndex
{
	private String code = null;
	private String englishName = null;
	private String traditionalChineseName = null;
	private String simplifiedChineseName = null;
	private String koreanName = null;
	private String last = null;
	private String change = null;
	private String pctChange = null;

	public final String getCode()
	{
		return code;
	}

	public final void setCode(String code)
	{
		this.code = code;
	}

	public final String getEnglishName()
	{
		return englishName;
	}

	public final void setEnglishName(String englishName)
	{
		this.englishName = englishName;
	}

	public final String getTraditionalChineseName()
	{
		return traditionalChineseName;
	}

	public final void setTraditionalChineseName(String traditionalChineseName)
	{
		this.traditionalChineseName = traditionalChineseName;
	}

	public final String getSimplifiedChineseName()
	{
		return simplifiedChineseName;
	}

	public final void setSimplifiedChineseName(String simplifiedChineseName)
	{
		this.simplifiedChineseName = simplifiedChineseName;
	}

	public final String getKoreanName()
	{
		return koreanName;
	}

	public final void setKoreanName(String koreanName)
	{
		this.koreanName = koreanName;
	}

	public final String getLast()
	{
		return last;
	}

	public final void setLast(String last)
	{
		this.last = last;
	}

	public final String getChange()
	{
		return change;
	}

	public final void setChange(String change)
	{
		this.change = change;
	}

	public final String getPctChange()
	{
		return pctChange;
	}

	public final void setPctChange(String pctChange)
	{
		this.pctChange = pctChange;
	}
}
