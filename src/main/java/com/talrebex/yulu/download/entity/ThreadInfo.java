package com.talrebex.yulu.download.entity;

/**
 * One download thread's record, as ThreadDAO passes it around (a row of DBHelper's thread_info
 * table). Nothing implements ThreadDAO or reads a record yet, so no fields are declared.
 */
public class ThreadInfo {
}
