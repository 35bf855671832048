/*
 * Builds 32-bit trace event IDs by packing a category, a level and a bit flag into one int, and
 * decodes the category and level back out. The category sits in bits 28–31, the level in bits
 * 24–27 and the flag in bits 0–23. Each subsystem gets an error, a warning and several info IDs,
 * each with a distinct flag bit.
 */
package com.talbevel.trace;

/**
 * A constants holder only; the private constructor prevents instances.
 */
public final class EventID { // event ID is 32bit integer

    public static final int TR_TCPIPTR = 0x00;

    public static final int TR_IPCPR = 0x01;

    public static final int TR_CONAPI = 0x02;

    public static final int TR_MONAGN = 0x03;

    public static final int TR_MON = 0x04;

    public static final int TR_MONDB = 0x05;

    public static final int TR_MONC = 0x06;

    public static final int TR_MONCTR = 0x07;

    public static final int TR_MONAPI = 0x08;

    public static final int TR_MONCLIENTAPI = 0x09;

    /**
     * The reserved categories 0x0A to 0x0D have no entry in categories, so they cannot be used as
     * an index into it.
     */
    public static final int TR_RESERVEDC = 0x0A;

    public static final int TR_RESERVEDD = 0x0B;

    public static final int TR_RESERVEDE = 0x0C;

    public static final int TR_RESERVEDF = 0x0D;

    /**
     * The array is indexed by category value 0–9; most labels are padded to seven characters, but
     * the last one is longer.
     */
    public static final String categories[] = {
        "TCPIPTR", // 0
        "IPCPR  ", // 1
        "CONAPI ", // 2
        "MONAGN ", // 3
        "MONITOR", // 4
        "MONDB  ", // 5
        "MONCH  ", // 6
        "MONCHTR", // 7
        "MONAPI ", // 8
        "MONCLIENTAPI" // 9
    };

    /**
     * These are level values for bits 24–27 of an ID, not flags, and they all fit within the 4-bit
     * field.
     */
    public static final int TR_ERR = 0x01;

    public static final int TR_WRN = 0x02;

    public static final int TR_INFO = 0x03;

    /**
     * Masks away the category and level, leaving the 24-bit flag part of an ID.
     */
    public static final int TR_EVENTID_MASK = 0x00ffffff;

    private EventID() {
    }

    /**
     * The inputs are masked before shifting, so out-of-range values wrap instead of spilling into
     * a neighbouring field; because the three fields do not overlap, the additions act like
     * bitwise OR.
     */
    private static final int make(int category, int level, int bitn) {
        return ( (category &0xf) << 28) +
            ( (level &0xf) << 24) +
            (bitn &0x00ffffff);
    }

    /**
     * Categories 8 and above set the sign bit, and the arithmetic shift then extends it; the
     * trailing & 0xf removes that. For example, 0x93000004 masks to 0x90000000, shifts to
     * 0xFFFFFFF9 and ends as 9.
     */
    public static final int getCategory(int eventID) {
        return( (eventID &0xf0000000) >> 28) & 0xf;
    }

    /**
     * The level field never reaches the sign bit, so for example 0x93000004 masks to 0x03000000
     * and shifts to 3.
     */
    public static final int getLevel(int eventID) {
        return( (eventID &0x0f000000) >> 24) & 0xf;
    }

    // TCP/IP TRANSPORT ------------------------------------------
    public static final int TR_TCPIPTR_ERR = make(TR_TCPIPTR, TR_ERR, 0x01);

    public static final int TR_TCPIPTR_WRN = make(TR_TCPIPTR, TR_WRN, 0x02);

    /**
     * Example: make(0, 3, 0x04) = (0 << 28) + (3 << 24) + 4 = 0x03000004.
     */
    public static final int TR_TCPIPTR_CON = make(TR_TCPIPTR, TR_INFO, 0x04);

    public static final int TR_TCPIPTR_CLOSE = make(TR_TCPIPTR, TR_INFO, 0x08);

    public static final int TR_TCPIPTR_SEND = make(TR_TCPIPTR, TR_INFO, 0x10);

    public static final int TR_TCPIPTR_RCV = make(TR_TCPIPTR, TR_INFO, 0x20);

     // IPC TRANSPORT ------------------------------------------
    public static final int TR_IPCPR_ERR = make(TR_IPCPR, TR_ERR, 0x01);

    /**
     * Example: make(1, 2, 0x02) = 0x10000000 + 0x02000000 + 2 = 0x12000002.
     */
    public static final int TR_IPCPR_WRN = make(TR_IPCPR, TR_WRN, 0x02);

    public static final int TR_IPCPR_CON = make(TR_IPCPR, TR_INFO, 0x04);

    public static final int TR_IPCPR_CLOSE = make(TR_IPCPR, TR_INFO, 0x08);

    public static final int TR_IPCPR_SEND = make(TR_IPCPR, TR_INFO, 0x10);

    public static final int TR_IPCPR_RCV = make(TR_IPCPR, TR_INFO, 0x20);

    // MONITOR CLIENT LIBRARIES ------------------------------------------
    public static final int TR_CONAPI_ERR = make(TR_CONAPI, TR_ERR, 0x01);

    public static final int TR_CONAPI_WRN = make(TR_CONAPI, TR_WRN, 0x02);

    public static final int TR_CONAPI_CON = make(TR_CONAPI, TR_INFO, 0x04);

    public static final int TR_CONAPI_CLOSE = make(TR_CONAPI, TR_INFO, 0x08);

    public static final int TR_CONAPI_SEND = make(TR_CONAPI, TR_INFO, 0x10);

    public static final int TR_CONAPI_RCV = make(TR_CONAPI, TR_INFO, 0x20);

    // MONITOR AGENT ------------------------------------------
    public static final int TR_MONAGN_ERR = make(TR_MONAGN, TR_ERR, 0x01);

    public static final int TR_MONAGN_WRN = make(TR_MONAGN, TR_WRN, 0x02);

    /**
     * This is the first info ID of this category; later ones use the next higher flag bits, 0x08
     * and 0x10.
     */
    public static final int TR_MONAGN_COMP = make(TR_MONAGN, TR_INFO,
                                                  0x04);

    public static final int TR_MONAGN_MON = make(TR_MONAGN, TR_INFO, 0x08);

    public static final int TR_MONAGN_INFO = make(TR_MONAGN, TR_INFO, 0x10);

    // MONITOR ------------------------------------------
    public static final int TR_MON_ERR = make(TR_MON, TR_ERR, 0x01);

    public static final int TR_MON_WRN = make(TR_MON, TR_WRN, 0x02);

    public static final int TR_MON_MONAGN = make(TR_MON, TR_INFO, 0x04);

    public static final int TR_MON_MGMAPP = make(TR_MON, TR_INFO, 0x08);

    public static final int TR_MON_INFO = make(TR_MON, TR_INFO, 0x10);

    // MONITOR DB ------------------------------------------
    public static final int TR_MONDB_ERR = make(TR_MONDB, TR_ERR, 0x01);

    public static final int TR_MONDB_WRN = make(TR_MONDB, TR_WRN, 0x02);

    public static final int TR_MONDB_INFO = make(TR_MONDB, TR_INFO, 0x04);

    // MONITOR CHANNEL ------------------------------------------
    public static final int TR_MONC_ERR = make(TR_MONC, TR_ERR, 0x01);

    public static final int TR_MONC_WRN = make(TR_MONC, TR_WRN, 0x02);

    public static final int TR_MONC_CON = make(TR_MONC, TR_INFO, 0x04);

    public static final int TR_MONC_SEND = make(TR_MONC, TR_INFO, 0x08);

    public static final int TR_MONC_RCV = make(TR_MONC, TR_INFO, 0x10);

    public static final int TR_MONC_INFO = make(TR_MONC, TR_INFO, 0x20);

    /**
     * At 0x40 this is the highest flag bit used by any category here: make(6, 3, 0x40) =
     * 0x63000040.
     */
    public static final int TR_MONC_TRANS = make(TR_MONC, TR_INFO, 0x40);

    // MONITOR CHANNEL TRANSPORT ---------------------------------------
    public static final int TR_MONCTR_ERR = make(TR_MONCTR, TR_ERR, 0x01);

    public static final int TR_MONCTR_WRN = make(TR_MONCTR, TR_WRN, 0x02);

    public static final int TR_MONCTR_CON = make(TR_MONCTR, TR_INFO, 0x04);

    public static final int TR_MONCTR_SEND = make(TR_MONCTR, TR_INFO, 0x08);

    public static final int TR_MONCTR_RCV = make(TR_MONCTR, TR_INFO, 0x10);

    // MONITOR API ---------------------------------------
    public static final int TR_MONAPI_ERR = make(TR_MONAPI, TR_ERR, 0x01);

    public static final int TR_MONAPI_WRN = make(TR_MONAPI, TR_WRN, 0x02);

    public static final int TR_MONAPI_INFO = make(TR_MONAPI, TR_INFO, 0x04);

    // MONITOR CLIENT API ---------------------------------------
    public static final int TR_MONCLIENTAPI_ERR = make(TR_MONCLIENTAPI, TR_ERR,
        0x01);

    public static final int TR_MONCLIENTAPI_WRN = make(TR_MONCLIENTAPI, TR_WRN,
        0x02);

    /**
     * Category 9 puts the sign bit on, so this ID, 0x93000004, is a negative int; getCategory
     * still decodes it as 9.
     */
    public static final int TR_MONCLIENTAPI_INFO = make(TR_MONCLIENTAPI,
        TR_INFO, 0x04);

}
