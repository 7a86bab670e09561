/*
 * Declares a single-method interface with a no-argument clear action, so a lambda can implement
 * it.
 */
package com.alvoria.trueorfalse.question;

public interface QuestionViewAction {
	
	public void clear();
}
