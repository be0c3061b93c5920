/*
 * Version pair made of an integer main part and a float sub part parsed from text.
 */
package com.quabevik.JSON;

/*
 * 存储系统的版本信息
 */
public class SystemVersion {
    private int main_version = 0;
    private float sub_version = 0;
    
    public SystemVersion(int main_version, String sub_version){        
    	this.main_version = main_version;
    	// For example, "1.5" gives 1.5f; non-numeric text throws NumberFormatException, and null
    	// throws NullPointerException.
    	this.sub_version = Float.parseFloat(sub_version);
    }
    
    public int getMain_version(){
    	return this.main_version;
    }
    
    public float getSub_version(){
    	return this.sub_version;
    }
}
