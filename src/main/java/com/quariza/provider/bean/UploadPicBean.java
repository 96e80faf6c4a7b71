/*
 * Plain mutable holder of two strings and a File, without behavior.
 */
package com.quariza.provider.bean;

import java.io.File;

public class UploadPicBean {

	public String name;
	public String filename;

	public File file;
}
