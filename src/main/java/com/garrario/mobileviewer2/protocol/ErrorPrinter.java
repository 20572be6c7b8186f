/*
 * Maps a numeric error code to its VG_ERR name and prints it to standard output; a code not in the
 * table prints "Unknown Error". Nothing is returned, so callers can't branch on the outcome.
 */
package com.garrario.mobileviewer2.protocol;

public final class ErrorPrinter {

    public static void printError(int errorCode)
    {
        // Every branch, default included, assigns print, so the null start value never reaches
        // println.
        String print = null;

        // In this table 1 is success and 0 is failure; every other listed code is negative.
        switch (errorCode)
        {
        case 1:
            print = "VG_ERR_SUCCESS";
            break;
        case 0:
            print = "VG_ERR_FAILURE";
            break;
        case -268435455:
            print = "VG_ERR_MEMORYFAIL";
            break;
        case -268369919:
            print = "VG_ERR_NOTREG_USER";
            break;
        case -268369918:
            print = "VG_ERR_ALREADY_USER";
            break;
        case -268369917:
            print = "VG_ERR_WRONG_PSWD";
            break;
        case -268369916:
            print = "VG_ERR_CHANG_PSWD";
            break;
        case -268304383:
            print = "VG_ERR_NOT_PERMIT";
            break;
        case -268304382:
            print = "VG_ERR_NOTAUT_FUNC";
            break;
        case -268304381:
            print = "VG_ERR_NOTAUT_CC";
            break;
        case -268304380:
            print = "VG_ERR_NOT_USE";
            break;
        case -268238847:
            print = "VG_ERR_NOT_CAMERA";
            break;
        case -268238846:
            print = "VG_ERR_NOT_RECORD";
            break;
        case -268238845:
            print = "VG_ERR_SKIP_DATA";
            break;
        case -267780095:
            print = "VG_ERR_NOT_FOUND";
            break;
        case -267780094:
            print = "VG_ERR_FILEERR";
            break;
        case -267780093:
            print = "VG_ERR_WRONG_FORMAT";
            break;
        case -267714559:
            print = "VG_ERR_LOW_VERSION";
            break;
        case -267714558:
            print = "VG_ERR_ALREADY_USED";
            break;
        case -267714557:
            print = "VG_ERR_BEYOND_CHANNEL";
            break;
        case -267452415:
            print = "VG_ERR_UNKNOWN_PID";
            break;
        case -267452414:
            print = "VG_ERR_NOT_DATALINE";
            break;
        case -267452413:
            print = "VG_ERR_INVALID_PARAM";
            break;
        case -267452161:
            print = "VG_ERR_INTERNAL";
            break;
        case -267386881:
            print = "VG_ERR_UNKNOWN";
            break;

        // Any value outside the table falls here, including positive values other than 1.
        default:
            print = "Unknown Error";
            break;
        }

        // The name goes only to System.out; it is not logged or returned.
        System.out.println(print);
    }

}
