package com.talrebex.yulu.beans;

/**
 * One row of the "combolist" the server returns for v4combinfoGet. Nothing reads its fields.
 */
public class ComboListVO {
}
