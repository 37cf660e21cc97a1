/*
 * Sets the screen title from a string resource on both the window and the TitleBar, and enables
 * the bar's back and home buttons.
 */
package taldavik.options;

import android.os.Bundle;

import com.talritro.yo.yo;

import app.web.BaseActivity;
import support.ui.app.TitleBar;

public class AutoSc extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		String title= strings.getString(yo.getID("gb_msn_toast_4","string")); 
		setTitle(title); 
        TitleBar titleBar = getTitleBar();  
	titleBar.setTitle(title);
	titleBar.setBackEnabled(true); 
	titleBar.setHomeEnabled(true); 	
		
	}

}
