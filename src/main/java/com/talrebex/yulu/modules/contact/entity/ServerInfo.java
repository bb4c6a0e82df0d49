/*
 * Holds the parsed call result; the number to dial is getServerinfo().getServerno(), and either
 * level stays null if never filled.
 */
package com.talrebex.yulu.modules.contact.entity;

/**
 * 话机呼叫结果：{"serverinfo":{"serverno":"..."}}，serverno 为实际拨打的号码
 */
public class ServerInfo {

    private Serverinfo serverinfo;

    public Serverinfo getServerinfo() {
        return serverinfo;
    }

    public static class Serverinfo {
        private String serverno;

        public String getServerno() {
            return serverno;
        }
    }
}
