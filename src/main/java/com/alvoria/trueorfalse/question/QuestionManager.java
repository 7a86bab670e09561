/*
 * Picks the question view for a numeric type by comparing it with QuestionType ordinals: WORD 0,
 * IMAGE 1, MUSIC 2, GIF 3.
 */
package com.alvoria.trueorfalse.question;

import com.alvoria.trueorfalse.activity.TPlayActivity;

public class QuestionManager {
	
	/**
	 * The numbers come from declaration order, so reordering constants changes which view each
	 * type gets.
	 */
	public enum QuestionType {
		WORD, IMAGE, MUSIC, GIF;
		
		public int getValue()
		{
			return this.ordinal();
		}
	}
	
	/**
	 * Returns null for MUSIC and for any type outside 0..3.
	 */
	public static QuestionViewAction getQuestionView(TPlayActivity ctx, String content, String extra, int type)
	{
		QuestionViewAction qv = null;
		
		if (type == QuestionType.WORD.getValue())
		{
			qv = new QuestionWord(ctx, content);
		}
		else if (type == QuestionType.IMAGE.getValue())
		{
			qv = new QuestionPic(ctx, content, extra);
		}
		else if (type == QuestionType.MUSIC.getValue())
		{
			// 音乐题没有对应的视图
		}
		else if (type == QuestionType.GIF.getValue())
		{
			qv = new QuestionGif(ctx, content, extra);
		}
		
		return qv;
	}
}
