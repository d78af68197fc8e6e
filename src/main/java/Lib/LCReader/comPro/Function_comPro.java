/*
 * Routes each reader command either to comproCall or through the protocol object, depending on the
 * link type recorded by lc_init_ex. On a non-serial link, most implemented commands fill a fresh
 * protocol.PROTOCOL_CMM with a command code, a payload length and payload bytes. They pass it to
 * rfab_CommonTransfer with a 255- or 1024-byte reply buffer and a length array, then copy or
 * decode the reply into the caller's one-element or buffer output arrays. Many commands (DESFire,
 * MIFARE Plus, NFC formatting, Type B and F, NB settings and others) return 261 on a non-serial
 * link because only the serial path handles them. The link type is shared state for every call, so
 * lc_init_ex must run first, and it decides the routing until it runs again. Some operations are
 * built from others: lc_requestAndIdentifyTypeA runs lc_card and then probes the card,
 * lc_updateKey builds a sector trailer for lc_write, and the ISO 15693 helpers build payloads for
 * lc_15693_command.
 */
package Lib.LCReader.comPro;

import FWPubLib.pl_javacall;

import Lib.General.Convert;

import android.app.Activity;
import android.os.Handler;

import lc.comproCall;

/**
 *
 * 读写头sdk：串口方式调用comproCall，USB及蓝牙方式通过protocol传输
 *
 */
public class Function_comPro {
	/**
	 * Link-type codes kept in mCurPortType. lc_init_ex and every command compare the stored value
	 * only against PT_SERIAL, so the USB and Bluetooth codes both select the protocol path and are
	 * not told apart here.
	 */
	public 	static final char PT_SERIAL    = (char)0x1;			//串口
	public 	static final char PT_USB       = (char)0x2;			//USB
	public 	static final char PT_BLUETOOTH = (char)0x3;			//蓝牙

	/**
	 * Chip-type codes that lc_identify_TypeAChip writes into CardType[0].
	 * lc_requestAndIdentifyTypeA hands them back to the caller through nChipType when the link is
	 * not serial.
	 */
	public 	static final byte NFC_TYPE_UNKONWN	            =(-1);//未知
	public 	static final byte NFC_TYPE_MFCLS_1K	            =(0);//M1 S50
	public 	static final byte NFC_TYPE_MFCLS_4K	            =(1);//M1 S70
	public 	static final byte NFC_TYPE_MFPLUS_2K	        =(2);//M+ S2K
	public 	static final byte NFC_TYPE_MFPLUS_4K	        =(3);//M+ S4k
	public 	static final byte NFC_TYPE_ULT	                =(4);//超轻量
	public 	static final byte NFC_TYPE_ULTC	                =(5);//扩展超轻量
	public 	static final byte NFC_TYPE_NTAG203	            =(6);
	public 	static final byte NFC_TYPE_NTAG210	            =(7);
	public 	static final byte NFC_TYPE_NTAG212	            =(8);
	public 	static final byte NFC_TYPE_NTAG213	            =(9);
	public 	static final byte NFC_TYPE_NTAG215	            =(10);
	public 	static final byte NFC_TYPE_NTAG216	            =(11);
	public 	static final byte NFC_TYPE_ICODE_SLI	        =(12);
	public 	static final byte NFC_TYPE_ICODE_SLI_S	        =(13);
	public 	static final byte NFC_TYPE_ICODE_SLI_L	        =(14);
	public 	static final byte NFC_TYPE_ICODE_DNA	        =(15);
	public 	static final byte NFC_TYPE_MF_MINI	            =(16);
	public 	static final byte NFC_TYPE_MF_DESFIRE	        =(17);
	/**
	 * 0xF0 does not fit a signed byte, so the cast stores it as -16. Callers testing CardType[0]
	 * must compare against this constant, not against the int literal 0xF0, or the match fails.
	 */
	public 	static final byte NFC_TYPE_14443_4	            =((byte)0xF0);//CPU卡


    /**
     * Shared routing state: each command tests it against PT_SERIAL to choose between comproCall
     * and mProtocol. It starts as PT_SERIAL and changes only in lc_init_ex. Calls made before
     * lc_init_ex therefore go to comproCall, and one instance routes all of its handles the same
     * way.
     */
    private char mCurPortType = PT_SERIAL;	//当前连接模式
    /**
     * Created once in the constructor and used for every non-serial exchange: open, close,
     * rfab_CommonTransfer and rfab_usb_onceReceive. It is public, so outside code can reach the
     * same instance and its state.
     */
    public protocol mProtocol;//USB以及蓝牙通信协议类

    /**
     * The Activity and Handler are only handed to the protocol constructor; this class keeps no
     * other reference to them.
     */
    public Function_comPro(Activity activity, Handler handler) {
        mProtocol = new protocol(activity,handler);
    }

    /**
     * 设置低级IO参数
     *
     * @param packageSize 每次USB传输的包长度
     * @param vendorId 读头的USB厂商ID
     * @param productId 读头的USB产品ID
     * */
    public void SetTransPara(int packageSize, int vendorId, int productId) {
        // Forwards the three values unchanged. lc_init_ex calls this with fixed values before each
        // non-serial open, so a caller's earlier settings are replaced at that point.
        mProtocol._setTransPara(packageSize, vendorId, productId);
    }

    /**
     * @初始化
     * @param connectType 连接类型支持串口方式(1)，USB方式(2)，蓝牙方式(3)
     * @param port 端口
     * @param baud 波特率
     * @return 初始化句柄或错误码
     */
    public int lc_init_ex(int connectType, char[] port, int baud) {
        int error=-1;
        // The cast keeps the low 16 bits of connectType. The stored value stays in force for all
        // later calls until lc_init_ex runs again, even if the open below fails and returns an
        // error.
        mCurPortType = (char)connectType;
        // Only 1 reaches comproCall. 2, 3 and any other value, such as 0 or 7, go to
        // mProtocol.protocol_open.
        if (mCurPortType == PT_SERIAL) {
           error= comproCall.lc_init_ex(connectType, port, baud);
        } else {//连接方式为蓝牙或者USB
            // Transfer parameters are set before every non-serial open, so the USB open knows the
            // reader's ids. SetTransPara returns nothing, so only the open result is passed back.
            // The three values are passed as they stand.
            SetTransPara(32,1137,41234);
            error = mProtocol.protocol_open(connectType, port, baud);
        }

        // Returns whatever the chosen layer returned, a handle or an error code, without
        // translating between the two layers' conventions.
        return error;
    }

    /**
     * @关闭指定的初始化句柄并释放与初始化句柄相关的资源
     * @param _Handle 通道句柄
     * @return 错误码 int
     */
    public int lc_exit(int _Handle) {
    	int error =-1;
        // Routing uses the stored link type, not the handle. The handle must therefore come from
        // an lc_init_ex whose link kind is still the one recorded here.
        if (mCurPortType == PT_SERIAL) {
        	error =comproCall.lc_exit(_Handle);
        } else {
        	error =mProtocol.protocol_close(_Handle);
        }
        return error;
    }

    /**
     * @asc到hex
     * @param sz 输入的ASCII字符串
     * @param hex 返回的HEX值
     * @param length 要转换的字节数
     * @return 错误码
     */
    public int asc_hex(char[] sz, char[] hex, int length) {
        // A new Convert is built on each call. The result code comes straight from asc2hex, and
        // hex must have room for the converted output.
        Convert convert = new Convert();
        return convert.asc2hex(sz, hex, length);
    }

    /**
     * @hex到asc
     * @param hex 输入的Hex值
     * @param sz 返回的ascii字符串
     * @param length 要转换的字节数
     * @return 错误码
     */
    public int hex_asc(char[] hex, char[] sz, int length) {
        // Same shape as asc_hex: a fresh Convert, and the result code comes straight from hex2asc;
        // sz must be large enough for the text.
        Convert convert = new Convert();
        return convert.hex2asc(hex, sz, length);
    }

    /**
     * @获取用户flash内存容量
     * @param _Handle 通道句柄
     * @param nBufSize 内容容量
     * @return 错误码
     */
    public int lc_getFlashUserMemSize(int _Handle, int[] nBufSize) {
        int nError=-1;
        // Reply holders used by every non-serial command: the code treats databuflen[0] as the
        // reply payload length and databuf as the payload bytes after rfab_CommonTransfer. Only
        // element 0 of databuflen is read.
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        // Scratch chars for the decoder; only the first 4 are filled from the reply.
        char[] wbuf = new char[5];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getFlashUserMemSize(_Handle, nBufSize);
        } else {
            // This command carries no payload.
            mCMM.CMD = protocol.COMPRO_GET_MAXUSER_MEMSIZE;
            mCMM.DATALEN = 0;
            mCMM.pData = new byte[mCMM.DATALEN];
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	// A reply of at least 4 bytes is decoded from its first 4 bytes; any bytes after
            	// them are ignored.
            	if(databuflen[0]>=4) {
            		for(int ii=0;ii<4;ii++)
            			wbuf[ii]=(char)databuf[ii];
            		// Decodes the 4 chars into nBufSize[0] with flag 0, while the address, value
            		// and report-length readers in this class pass flag 1.
            		pl_javacall.MultiByteToUL(wbuf, 4, 0,nBufSize);
            		return 0;
            	}
            	else {
            		// A reply shorter than 4 bytes still counts as success, but nBufSize keeps
            		// whatever the caller put in it, so callers cannot tell the two cases apart by
            		// the return code.
            		return 0;
            	}
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @flash读取数据
     * @param _Handle 通道句柄
     * @param ulPageNo 字节偏移量
     * @param ulLength 读取字节数，
     * @param pData 读取内容
     * @return 错误码
     */
    public int lc_srd_flash(int _Handle, int ulPageNo, int ulLength, byte[] pData) {
        int nError = -1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_srd_flash(_Handle, ulPageNo, ulLength, pData);
        } else {
            mCMM.CMD = protocol.COMPRO_RFLASH;
            // Payload layout is [length][offset], each cast to one byte, so only the low 8 bits of
            // each travel. An offset of 260 is sent as 4.
            mCMM.DATALEN = 2;
            mCMM.pData = new byte[mCMM.DATALEN];
            mCMM.pData[0] = (byte)ulLength;
            mCMM.pData[1] = (byte)ulPageNo;
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	// The reply length must equal ulLength exactly. A short or long reply returns
            	// 0x0201 and leaves pData unchanged; with ulLength 16 and a 16-byte reply, bytes 0
            	// to 15 are copied.
            	if(databuflen[0]!=ulLength) {
            		return 0x0201;
            	}
            	else {
            		// pData must hold at least ulLength bytes; the copy has no bound of its own.
            		for(int ii=0;ii<ulLength;ii++) {
            			pData[ii]=databuf[ii];
            		}
            		return 0;
            	}
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @获得设备序列号版本号
     * @param _Handle 通道句柄
     * @param szVer 获取的版本信息
     * @return 错误码
     */
    public int lc_getver(int _Handle, char[] szVer) {
        int nError = -1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getver(_Handle, szVer);
        } else {
            mCMM.CMD = protocol.COMPRO_GETVER;
            mCMM.DATALEN = 0;
            mCMM.pData = new byte[mCMM.DATALEN];
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	int ii;
            	// The whole reply is copied char by char, and a 0 terminator is written after it.
            	// szVer therefore needs room for the reply length plus one: a 20-byte reply fills
            	// szVer[0..19] and sets szVer[20] to 0.
            	for(ii=0;ii<databuflen[0];ii++) {
            		szVer[ii]=(char)databuf[ii];
            	}
            	szVer[ii]=0;
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @复位设备
     * @param _Handle 通道句柄
     * @return 错误码
     */
    public int lc_devReboot(int _Handle) {
        int nError=-1;
        // No device command exists for reboot on the protocol path, so a non-serial link only gets
        // the 261 result below and the reader is left running.
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_devReboot(_Handle);
        } else {
               return 261;//非串口方式不支持
        }
        return nError;
    }

    /**
     * @往FLASH中写入需要存储的参数
     * @param _Handle 通道句柄
     * @param ulPageNo 字节偏移量
     * @param ulLength 写入字节数
     * @param pData 写入内容
     * @return 错误码
     */
    public int lc_swr_flash(int _Handle, int ulPageNo, int ulLength, byte[] pData) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_swr_flash(_Handle, ulPageNo, ulLength, pData);
        } else {
            mCMM.CMD = protocol.COMPRO_WFLASH;
            // Payload is [length][offset][data...], so DATALEN is 2 more than ulLength. Writing 8
            // bytes at offset 3 sends 10 bytes: 8, 3, then the eight data bytes.
            mCMM.DATALEN = 2+ulLength;
            mCMM.pData = new byte[mCMM.DATALEN];
            // Only the low 8 bits of ulLength go into the header, while the loop below copies the
            // full ulLength bytes from pData, which must hold that many.
            mCMM.pData[0] = (byte)ulLength;
            mCMM.pData[1] = (byte)ulPageNo;
            for(int ii=0;ii<ulLength;ii++){
            	mCMM.pData[ii+2]=pData[ii];
            }
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            // No reply data is inspected; success means only that the transfer returned 0.
            if(nError==0) {
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @设置模块地址
     * @param _Handle 通道句柄
     * @param nAddr 设备地址
     * @return 错误码
     */
    public int lc_setAddress(int _Handle, int nAddr) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[4];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_setAddress(_Handle, nAddr);
        } else {
            mCMM.CMD = protocol.COMPRO_SET_ADDR;
            // The address goes out as the 4 chars produced by ULToMultiByte with flag 1, each cast
            // down to one byte.
            mCMM.DATALEN = 4;
            mCMM.pData = new byte[mCMM.DATALEN];
            pl_javacall.ULToMultiByte(nAddr, wbuf, 4, 1);
            for(int ii=0;ii<4;ii++){
            	mCMM.pData[ii]=(byte)wbuf[ii];
            }
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @获取模块地址
     * @param _Handle 通道句柄
     * @param nAddr 设备地址
     * @return 错误码
     */
    public int lc_getAddress(int _Handle, int[] nAddr) {
         int nError = -1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[128];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getAddress(_Handle, nAddr);
        } else {
            mCMM.CMD = protocol.COMPRO_GET_ADDR;
            mCMM.DATALEN = 0;
            mCMM.pData = new byte[mCMM.DATALEN];
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	// The 4 bytes are copied only when the reply is shorter than 128 bytes. A longer
            	// reply leaves wbuf at its initial zero chars, which are then decoded anyway.
            	if(databuflen[0]<128) {
            		for(int ii=0;ii<4;ii++){
            			wbuf[ii]=(char)databuf[ii];
            		}
            	}
            	// Only 2 of the 4 copied chars are decoded, with flag 1, into nAddr[0]. The method
            	// returns success whatever the reply length was.
            	pl_javacall.MultiByteToUL(wbuf, 2, 1, nAddr);
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @修改波特率
     * @param _Handle 通道句柄
     * @param nPort 波特率
     * @return 错误码
     */
    public int lc_setBaudRate(int _Handle, int nPort) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[4];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_setBaudRate(_Handle, nPort);
        } else {
        	// Command code 7 is written as a literal. The payload is nPort encoded to 4 bytes with
        	// flag 1, the same layout lc_setAddress uses.
        	mCMM.CMD = 7;
            mCMM.DATALEN = 4;
            mCMM.pData = new byte[mCMM.DATALEN];
            pl_javacall.ULToMultiByte(nPort, wbuf, 4, 1);
            for(int ii=0;ii<4;ii++){
            	mCMM.pData[ii]=(byte)wbuf[ii];
            }
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @修改设备操作密码
     * @param _Handle 通道句柄
     * @param nMode 模式
     * @param ucPwdLen 密码长度
     * @param sPwd 密码
     * @return 错误码
     */
    public int lc_SetDevPassword(int _Handle, byte nMode, byte ucPwdLen, byte[] sPwd) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_SetDevPassword(_Handle, nMode, ucPwdLen, sPwd);
        } else {
            mCMM.CMD = protocol.CMD_SET_DEVPWD;
            // Payload is [mode][length][password...], 2 bytes more than ucPwdLen; sPwd must hold
            // ucPwdLen bytes.
            mCMM.DATALEN = ucPwdLen+2;
            mCMM.pData = new byte[mCMM.DATALEN];
            mCMM.pData[0]=nMode;
            mCMM.pData[1]=ucPwdLen;
            for(int ii=0;ii<ucPwdLen;ii++){
            	mCMM.pData[ii+2]=sPwd[ii];
            }
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @更改用户区数据
     * @param _Handle 通道句柄
     * @param sData 要写的数据
     * @param iLength 要写的数据长度
     * @return 错误码
     */
    public int lc_setReadOnlyPara(int _Handle, byte[] sData, int iLength) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_setReadOnlyPara(_Handle, sData, iLength);
        } else {
             mCMM.CMD = protocol.SETROPARA;
             // The payload is the first iLength bytes of sData with no header; an iLength of 0
             // sends an empty payload.
             mCMM.DATALEN = iLength;
             mCMM.pData = new byte[mCMM.DATALEN];
             for(int ii=0;ii<mCMM.DATALEN;ii++){
             	mCMM.pData[ii]=sData[ii];
             }
             nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
             if(nError==0) {
            	return 0;
             }
             else {
             	return nError;
             }
        }
        return nError;
    }

    /**
     * @获得用户区数据
     * @param _Handle 通道句柄
     * @param sData 输出变量
     * @param iLength 返回的长度
     * @return 错误码
     */
    public int lc_getReadOnlyPara(int _Handle, byte[] sData, int[] iLength) {
        int nError= -1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getReadOnlyPara(_Handle, sData, iLength);
        } else {
        	 mCMM.CMD = protocol.GETROPARA;
             mCMM.DATALEN = 0;
             mCMM.pData = new byte[mCMM.DATALEN];
             nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
             if(nError==0) {
            	 // iLength gets the full reply length, but the copy count is masked to 8 bits, so
            	 // the two differ for replies of 256 bytes or more. sData must hold up to 255
            	 // bytes.
            	 iLength[0]=databuflen[0];
 	             for(int ii=0;ii<(databuflen[0]&0xff);ii++){
 	            	 sData[ii]=databuf[ii];
 	             }
 	             return 0;
             }
             else {
             	return nError;
             }
        }
        return nError;
    }

    /**
     * @追加用户区数据
     * @param _Handle 通道句柄
     * @param sData 要写的数据
     * @param ucLength 要写的数据长度
     * @return 错误码
     */
    public int lc_setAppendData(int _Handle, byte[] sData, byte ucLength) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_setAppendData(_Handle, sData, ucLength);
        } else {
            mCMM.CMD = protocol.SET_APPEND_DATA;
            // ucLength is a signed byte, so values above 127 arrive negative and the array
            // allocation throws NegativeArraySizeException; usable lengths are 0 to 127.
            mCMM.DATALEN = ucLength;
            mCMM.pData = new byte[mCMM.DATALEN];
            for(int ii=0;ii<mCMM.DATALEN;ii++){
             	mCMM.pData[ii]=sData[ii];
            }
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @获得追加的用户区数据
     * @param _Handle 通道句柄
     * @param sData 输出数据
     * @param ucLength 返回数据长度
     * @return 错误码
     */
    public int lc_getAppendData(int _Handle, byte[] sData, byte[] ucLength) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getAppendData(_Handle, sData, ucLength);
        } else {
        	mCMM.CMD = protocol.GET_APPEND_DATA;
            mCMM.DATALEN = 0;
            mCMM.pData = new byte[mCMM.DATALEN];
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	// The length output is the low 8 bits of the reply length, while the loop copies
            	// the full reply into sData, which must be large enough.
            	ucLength[0]=(byte)(databuflen[0]&0xff);
	             for(int ii=0;ii<(databuflen[0]);ii++){
	            	 sData[ii]=databuf[ii];
	             }
	             return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @设置AutoContinueReturn模式自动包返回类型
     * @param _Handle 通道句柄
     * @param ucType 返回类型
     * @param ucLength 需要返回的字节数量
     * @return 错误码
     */
    public int lc_set_AutoReportDataType(int _Handle, byte ucType, short ucLength) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[4];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_set_AutoReportDataType(_Handle, ucType, ucLength);
        } else {
        	mCMM.CMD = protocol.COMPRO_SET_DATATYPE_AUTOREP;
            // Payload is [type][2 length bytes]. The length is encoded by ULToMultiByte with flag
            // 1 after the short is widened to int.
            mCMM.DATALEN = 3;
            mCMM.pData = new byte[mCMM.DATALEN];
            mCMM.pData[0]=ucType;
            pl_javacall.ULToMultiByte(ucLength, wbuf, 2, 1);
            for(int ii=0;ii<2;ii++){
            	mCMM.pData[ii+1]=(byte)wbuf[ii];
            }
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @获得AutoContinueReturn模式自动包返回类型
     * @param _Handle 通道句柄
     * @param ucType 返回类型
     * @param ucLength 需要返回的字节数量
     * @return 错误码
     */
    public int lc_get_AutoReportDataType(int _Handle, byte[] ucType, short[] ucLength) {
        int nError = -1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[4];
        int[] ulget = new int[2];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_get_AutoReportDataType(_Handle, ucType, ucLength);
        } else {
        	mCMM.CMD = protocol.COMPRO_GET_DATATYPE_AUTOREP;
            mCMM.DATALEN = 0;
            mCMM.pData = new byte[mCMM.DATALEN];
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	// The type is taken from reply byte 0 before any length check, so even a 1-byte
            	// reply sets ucType. Masking and then casting back to byte leaves the value
            	// unchanged.
            	ucType[0]=(byte)(databuf[0]&0xff);
            	// The length comes from reply bytes 1 and 2, decoded with flag 1 and narrowed to
            	// 16 bits. With fewer than 3 bytes the method still returns 0, but ucLength is not
            	// written.
            	if(databuflen[0]>=3) {
            		for(int ii=0;ii<2;ii++){
	            		wbuf[ii]=(char)databuf[ii+1];
	            	}
	            	pl_javacall.MultiByteToUL(wbuf, 2, 1,ulget);
            		ucLength[0]=(short)(ulget[0]&0xffff);
            		return 0;
            	}
            	else return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @设置lc_setAutomode返回特征字
     * @param _Handle 通道句柄
     * @param sData 输入数据
     * @param ucLength 数据长度
     * @return 错误码
     */
    public int lc_set_identifyResponsePara(int _Handle, byte[] sData, byte ucLength) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_set_identifyResponsePara(_Handle, sData, ucLength);
        } else {
           mCMM.CMD = protocol.CMD_SET_IDTOBJ_RESP;
           // Same payload rule as lc_setAppendData: the raw bytes of sData with no header, and
           // ucLength between 0 and 127.
           mCMM.DATALEN = ucLength;
           mCMM.pData = new byte[mCMM.DATALEN];
           for(int ii=0;ii<mCMM.DATALEN;ii++){
           	mCMM.pData[ii]=sData[ii];
           }
           nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
           if(nError==0) {
        	 return 0;
           }
           else {
           	return nError;
           }
        }
        return nError;
    }

    /**
     * @获取lc_setAutomode返回特征字
     * @param _Handle 通道句柄
     * @param sData 输出数据
     * @param ucLength 数据长度
     * @return 错误码
     */
    public int lc_get_identifyResponsePara(int _Handle, byte[] sData, byte[] ucLength) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_get_identifyResponsePara(_Handle, sData, ucLength);
        } else {
            mCMM.CMD = protocol.CMD_GET_IDTOBJ_RESP;
            mCMM.DATALEN = 0;
            mCMM.pData = new byte[mCMM.DATALEN];
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	// As in lc_getAppendData, the length output is the low 8 bits of the reply length
            	// while the full reply is copied into sData.
            	ucLength[0]=(byte)(databuflen[0]&0xff);
	            for(int ii=0;ii<(databuflen[0]);ii++){
	            	 sData[ii]=databuf[ii];
	            }
	            return 0;
           }
           else {
        	   return nError;
           }
        }
        return nError;
    }

    /**
     * @设置读头的模式
     * @param _Handle 通道句柄
     * @param ucMode 读头返回模式
     * @return 错误码
     */
    public int lc_setReaderMode(int _Handle, byte ucMode) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_setReaderMode(_Handle, ucMode);
        } else {
           mCMM.CMD = protocol.COMPRO_READER_MODE;
           mCMM.DATALEN = 1;
           mCMM.pData = new byte[mCMM.DATALEN];
           mCMM.pData[0] = ucMode;
           // The (short) cast keeps the low 16 bits of the transfer result before it is widened
           // back to int. Any result between -32768 and 32767 passes through unchanged.
           nError=(short)mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
        }
        return nError;
    }

    /**
     * @获取读头的模式
     * @param _Handle 通道句柄
     * @param ucMode 读头返回模式
     * @return 错误码
     */
    public int lc_getReaderMode(int _Handle, byte[] ucMode) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError=comproCall.lc_getReaderMode(_Handle, ucMode);
        } else {
            mCMM.CMD = protocol.GET_READER_MODE;
            mCMM.DATALEN = 0;
            mCMM.pData = new byte[mCMM.DATALEN];
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	// Only reply byte 0 is read, with no check on the reply length.
            	ucMode[0]=databuf[0];
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @当处于自动返回模式下时，查询读头是否有数据返回
     * @param _Handle 通道句柄
     * @param sData 返回数据
     * @param wLength 返回的长度
     * @return 错误码
     */
    public int lc_getAutoReturnedData(int _Handle, byte[] sData, int[] wLength) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError=comproCall.lc_getAutoReturnedData(_Handle, sData, wLength);
        } else {
        	// On any non-serial link this is a single receive through rfab_usb_onceReceive, which
        	// writes straight into the caller's sData and wLength. No command is sent first.
        	nError=mProtocol.rfab_usb_onceReceive(_Handle,sData,wLength);
        }
        return nError;
    }

    /**
     * @让读头上的蜂鸣器响多长时间
     * @param _Handle 通道句柄
     * @param sTime 时间
     * @return 错误码
     */
    public int lc_beep(int _Handle, int sTime) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[4];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError=comproCall.lc_beep(_Handle, sTime);
        } else {
            mCMM.CMD = protocol.COMPRO_BEEP;
            mCMM.DATALEN = 2;
            mCMM.pData = new byte[mCMM.DATALEN];
            // The duration is encoded to 2 bytes with flag 1, so only its low 16 bits can be
            // represented. The result is narrowed to short as in lc_setReaderMode.
            pl_javacall.ULToMultiByte(sTime, wbuf, 2, 1);
            for(int ii=0;ii<2;ii++){
            	mCMM.pData[ii]=(byte)wbuf[ii];
            }
            nError=(short)mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
        }
        return nError;
    }

    /**
     * @控制读头指示灯
     * @param _Handle 通道句柄
     * @param nState 读头上的状态指示灯状态
     * @param nPeroid 时间精度
     * @return 错误码
     */
    public int lc_led(int _Handle, int nState, int nPeroid) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError=comproCall.lc_led(_Handle, nState, nPeroid);
        } else {
           // LED control has no protocol command here, so a non-serial link reports 261 and nState
           // and nPeroid are not used.
           nError=261;
        }
        return nError;
    }

    /**
     * @控制读头天线开关
     * @param _Handle 通道句柄
     * @param nFlag 控制是否打开天线
     * @return 错误码
     */
    public int lc_setANT(int _Handle, byte nFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError=comproCall.lc_setANT(_Handle, nFlag);
        } else {
           // Antenna switching is likewise serial-only; other links get 261 and nothing is sent.
           nError=261;
        }
        return nError;
    }

    /**
     * @复位天线
     * @param _Handle 通道句柄
     * @param nTime 时间
     * @return 错误码
     */
    public int lc_rfReset(int _Handle, int nTime) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[8];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError=comproCall.lc_rfReset(_Handle, nTime);
        } else {
        	mCMM.CMD = protocol.COMPRO_RF_RST;
            mCMM.DATALEN = 2;
            mCMM.pData = new byte[mCMM.DATALEN];
            // Unlike lc_beep, the 2-byte time is encoded with flag 0. The flag differs between the
            // two commands and must stay as written for each.
            pl_javacall.ULToMultiByte(nTime, wbuf, 2, 0);
            for(int ii=0;ii<2;ii++){
            	mCMM.pData[ii]=(byte)wbuf[ii];
            }
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }
    /**
     * @请求(防重复)或寻卡
     * @param _Handle 通道句柄
     * @param nMode 0:request模式 其他:find模式
     * @param pSerialNo NFC卡序列号
     * @param nSerialLen NFC卡序列长度
     * @param nATQ 返回ATQ
     * @param pSAK 返回的SAK
     * @return 错误码
     */
    public int lc_card(int _Handle, byte nMode, byte[] pSerialNo, byte[] nSerialLen,
            int[] nATQ, byte[] pSAK) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        int ii;
        if (mCurPortType == PT_SERIAL) {
        	nError=comproCall.lc_card(_Handle, nMode, pSerialNo, nSerialLen, nATQ, pSAK);
        } else {
        	mCMM.CMD = protocol.COMPRO_REQUEST;
            // The single payload byte selects the request kind: nMode 0 sends 0x26, and any other
            // mode sends 0x52.
            mCMM.DATALEN = 1;
            mCMM.pData = new byte[mCMM.DATALEN];
            if(nMode==0)
                mCMM.pData[0] = 0x26;
            else
            	mCMM.pData[0] = 0x52;
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	// Reply layout is [ATQ byte 0][ATQ byte 1][SAK][serial...]. Fewer than 6 bytes
            	// returns 0x0201 with no outputs written, so a serial of at least 3 bytes is
            	// required.
            	if(databuflen[0]<6)	return 0x0201;
            	nATQ[0]=0;
            	// Builds nATQ from the first two bytes, with byte 1 as the high byte. A reply
            	// starting 00 04 gives 0x0400, one of the values lc_identify_TypeAChip compares
            	// against.
            	for(ii=0;ii<2;ii++)
            		nATQ[0]+=((databuf[1-ii]&0xff)<<(8*(1-ii)));
            	pSAK[0]=databuf[2];
            	// The serial length is the reply length minus 3. A 7-byte reply yields a 4-byte
            	// serial in pSerialNo[0..3], which must be large enough.
            	nSerialLen[0]=(byte)(databuflen[0]-3);
            	for(ii=0;ii<nSerialLen[0]; ii++) {
            		pSerialNo[ii]=databuf[ii+3];
            	}
            	return 0;
            }
            else {
            	return nError;
            }
        }
        return nError;
    }
    /**
     * Returns 0 when the first len chars of both arrays match, and 0xff at the first mismatch; len
     * 0 always returns 0.
     */
    private int lc_compare_chars(char[] src, char[]dst, int len) {
    	int result=0;
    	for(int ii=0;ii<len;ii++) {
    		if(src[ii]!=dst[ii]) {
    			result=0xff;
    			break;
    		}
    	}
    	return result;
    }
    /**
     * Maps the ATQ and SAK from lc_card to one of the NFC_TYPE_* codes, probing the card over the
     * same handle when SAK alone does not decide. CardType[0] gets the code, and CardSum[0] gets 1
     * when SAK bit 0x20 is set, else 0. The method always returns 0, even when probes fail.
     */
    private int lc_identify_TypeAChip(int _Handle, int nATQ, byte nSAK, byte[] CardType,byte[] CardSum) {
    
    	// udBuf receives the NTAG page reads and the raw exchange reply; udBuf2 receives the ATS
    	// from lc_pro_reset; udBuf3 holds the ATS's last 7 chars for comparison.
    	byte udBuf[] = new byte[128];
    	char udBuf2[] = new  char[128];
    	char udBuf3[] = new  char[128];
    	// The one-byte command sent through lc_rawExchange on the path where every probed page can
    	// be read.
    	byte getVersionCmd[]={(byte)0x60};
    	byte getVersionLen[] = new byte[2];
    	// mCOS[0] receives the ATS length from lc_pro_reset and bounds the tail copy below.
    	char mCOS[]= new char[2];
    	// Four 7-char reference tables, compared against the ATS tail on the SAK 0x20 path. A
    	// match with any one of them leads to the ATQ bit test.
    	char mECP[]= new char[7];
    	mECP[0] = (char)0xc1;
        mECP[1] = 0x05;
        mECP[2] = 0x2f;
        mECP[3] = 0x2f;
        mECP[5] = 0x35;
        mECP[6] = (char)0xC7;
    	char epsList[] = {(char)0xc1, 0x05, 0x2f, 0x2f, 0x01, (char)0xbc, (char)0xd6};
    	char aoneList[] = new char[7];
    	aoneList[0]=(char)0xc1;
    	aoneList[1]=0x05;
    	aoneList[2]=0x21;
    	aoneList[3]=0x30;
    	aoneList[5]=(char)0xf6;
    	aoneList[6]=(char)0xd1;
    	char sgList[] = {(char)0xc1, 0x05, 0x21, 0x30, 0x10, (char)0xf6, (char)0xd1};
    
    	// Starting value, kept whenever no branch below assigns. One such case is SAK 0x08 with
    	// ATQ 0x0400 when lc_pro_reset succeeds.
    	int  chipType = NFC_TYPE_MFPLUS_2K;
    	int nCpuSum = 0;
     
        // nSAK is a signed byte, but every case label below lies between 0 and 0x24, so SAKs of
        // 0x80 and above fall to default.
        if((nSAK&0x20)!=0) nCpuSum = 1;//SUPPORT ISO14443_4    
      	switch(nSAK)
    	{
    	case 0x00://按可读到的页判定UL/NTAG类型
        	// The first page that fails to read decides: failing at page 0x0f gives MFCLS_1K, 0x13
        	// gives ULT, 0x28 gives NTAG210, 0x29 gives NTAG212, 0x2C gives NTAG203, and 0x2B
        	// gives NTAG213.
        	if(lc_read_NTag(_Handle, (byte)0x0f, udBuf)==0) {
            	if(lc_read_NTag(_Handle, (byte)0x13, udBuf)==0) {
                	if(lc_read_NTag(_Handle, (byte)0x28, udBuf)==0) {
                    	if(lc_read_NTag(_Handle, (byte)0x29, udBuf)==0) {
                        	if(lc_read_NTag(_Handle, (byte)0x2C, udBuf)==0) {
                            	if(lc_read_NTag(_Handle, (byte)0x2B, udBuf)==0) {
                                	// This is reached only when every probed page reads. The
                                	// one-byte command in getVersionCmd is sent raw, and byte 6
                                	// of the reply picks NFC_TYPE_NTAG213, 215 or 216; any other
                                	// value falls back to NFC_TYPE_NTAG203. If the exchange itself
                                	// fails, the card is taken as NFC_TYPE_ULTC.
                                	if(lc_rawExchange(_Handle, (byte)1, getVersionCmd, getVersionLen, udBuf)==0) {
                    					switch(udBuf[6])
                                        {
                                        case 0x13:
                                        	chipType = NFC_TYPE_NTAG216;
                                            break;
                                        case 0x11:
                                        	chipType = NFC_TYPE_NTAG215;
                                            break;
                                        case 0x0f:
                                        	chipType = NFC_TYPE_NTAG213;
                                            break;
                                        default:
                                        	chipType = NFC_TYPE_NTAG203;
                                            break;
                                        }
                                    }
                                	else {
                                		chipType = NFC_TYPE_ULTC;
                                	}
								}
                            	else 
                            		chipType = NFC_TYPE_NTAG213;
							}
                        	else
                        		chipType = NFC_TYPE_NTAG203;
						}
                    	else
                    		chipType = NFC_TYPE_NTAG212;
					}
                	else
                		chipType = NFC_TYPE_NTAG210;
				}
            	else
                	chipType = NFC_TYPE_ULT;
			}
        	else
            	chipType = NFC_TYPE_MFCLS_1K;
        	break;
    	case 0x04:
    		chipType = NFC_TYPE_MFCLS_1K;
        	break;
    	case 0x08:
        	// lc_pro_reset runs before the ATQ test. If it fails, ATQ 0x0400 or 0x4400 means
        	// classic 1K and 0x4200 or 0x0200 means classic 4K; if it succeeds, those ATQs leave
        	// chipType at its initial value. Any other ATQ gives MFCLS_1K whatever the reset
        	// returned.
        	int lError = lc_pro_reset(_Handle, mCOS, udBuf2);
        	if(nATQ==0x400) {
        		if(lError!=0) chipType = NFC_TYPE_MFCLS_1K;
        	}
        	else if(nATQ==0x4400) {
        		if(lError!=0) chipType = NFC_TYPE_MFCLS_1K;
        	}
        	else if(nATQ==0x4200) {
        		if(lError!=0) chipType = NFC_TYPE_MFCLS_4K;
        	}
        	else if(nATQ==0x200) {
        		if(lError!=0) chipType = NFC_TYPE_MFCLS_4K;
        	}
        	else
            	chipType = NFC_TYPE_MFCLS_1K;
        	break;
    	case 0x09:
        	chipType = NFC_TYPE_MF_MINI;
        	break;
    	case 0x10:
        	chipType = NFC_TYPE_MFPLUS_2K;
        	break;
    	case 0x11:
        	chipType = NFC_TYPE_MFCLS_4K;
            break;
    	case 0x18:
    		// SAK 0x18 is decided by ATQ alone: 0x0400 or 0x4400 gives MFPLUS_4K, 0x0200 or 0x4200
    		// gives MFCLS_4K, and anything else MFCLS_1K.
    		if(nATQ==0x400 || nATQ==0x4400)
    			chipType = NFC_TYPE_MFPLUS_4K;
    		else if(nATQ==0x200 || nATQ==0x4200)
    			chipType = NFC_TYPE_MFCLS_4K;
    		else
    			chipType = NFC_TYPE_MFCLS_1K;
    		break;
    	case 0x20:
    		// ATQ 0x4403 is taken as DESFire without any reset. Otherwise a failed lc_pro_reset
    		// yields MFCLS_1K, and a successful one leads to the ATS checks.
    		if(nATQ==0x4403)
    			chipType = NFC_TYPE_MF_DESFIRE;
    		else if(lc_pro_reset(_Handle, mCOS, udBuf2)==0)
            {
               // An ATS shorter than 8 bytes is treated as a generic ISO 14443-4 card. For a
               // longer one the tail starts at length minus 7: with a 12-byte ATS, udBuf2[5..11]
               // go to udBuf3[0..6].
               if(mCOS[0]>=8) {
            	   //比较ATS末尾7字节
            	   for(int xx=0;xx<7;xx++)
            		   udBuf3[xx]=udBuf2[mCOS[0]-7+xx];
            	   if(lc_compare_chars(udBuf3, mECP, 7) == 0 || lc_compare_chars(udBuf3, epsList, 7) == 0
            			   || lc_compare_chars(udBuf3, aoneList, 7) == 0 || lc_compare_chars(udBuf3, sgList, 7) == 0) {
            		   // After a table match, ATQ bit 0x200 gives MFPLUS_4K. With neither 0x200
            		   // nor 0x400 set the card is ISO 14443-4; with only 0x400 set, chipType
            		   // keeps its initial MFPLUS_2K.
            		   if((nATQ&0x200)!=0)
            			   chipType = NFC_TYPE_MFPLUS_4K;
            		   else if((nATQ&0x400)==0)
            			   chipType = NFC_TYPE_14443_4;
            	   }
            	   else
            		   chipType = NFC_TYPE_14443_4;
               }
               else
            	   chipType = NFC_TYPE_14443_4;
             }
    		else
    			chipType = NFC_TYPE_MFCLS_1K;
        	 break;
    	case 0x24:
    		chipType = NFC_TYPE_MF_DESFIRE;
    		break;
    	default:
    		// Unlisted SAK values fall back to MFCLS_1K, including ones with bit 0x20 set such as
    		// 0x28; for those CardSum still reports 1.
    		chipType = NFC_TYPE_MFCLS_1K;
    		break;
    	}       

       // Codes are narrowed to byte, so NFC_TYPE_14443_4 arrives as -16 and every other code keeps
       // its value.
       CardType[0] = (byte) chipType;
       CardSum[0] = (byte) nCpuSum;
       return 0;
    }

    /**
     * On a serial link, comproCall performs both steps in one call. Otherwise lc_card runs first
     * and its ATQ and SAK feed lc_identify_TypeAChip. An lc_card failure is returned as is, with
     * nChipType and nCpuSum left unwritten.
     */
    public int lc_requestAndIdentifyTypeA(int _Handle, byte nMode, byte[] pSerialNo, byte[] nSerialLen,
            byte[] nChipType, byte[] nCpuSum) {
        int nError;
        // Scratch outputs for lc_card; only element 0 of each is used.
        int[] nATQ=new int[2];
        byte[] nSAK=new byte[2];
        if (mCurPortType == PT_SERIAL) {
        	nError =comproCall.lc_requestAndIdentifyTypeA(_Handle, nMode, pSerialNo, nSerialLen, nChipType, nCpuSum);
        } else {
        	nError = lc_card(_Handle, nMode, pSerialNo, nSerialLen, nATQ, nSAK);  	
            if(nError==0) {
            	// Identification sends further commands to the card (page reads, a reset or a raw
            	// exchange), so the card found by lc_card must still answer at this point.
            	nError=lc_identify_TypeAChip(_Handle, nATQ[0], nSAK[0], nChipType, nCpuSum);
            	return nError;
            }
        }
        return nError;
    }

    /**
     * @M1卡认证
     * @param _Handle 通道句柄
     * @param nMode 密钥模式
     * @param nBlock 要认证的块
     * @param pKey 要认证的密钥
     * @return 错误码
     */
    public int lc_authentication(int _Handle, byte nMode, byte nBlock, byte[] pKey) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_authentication(_Handle, nMode, nBlock, pKey);
        } else {
          mCMM.CMD = protocol.COMPRO_M1AUTHENPASS;
          // Payload is [key mode][block][6 key bytes], 8 in total; pKey must hold at least 6
          // bytes.
          mCMM.DATALEN = 8;
          mCMM.pData = new byte[mCMM.DATALEN];
          mCMM.pData[0] = nMode;
          mCMM.pData[1] = nBlock;
          for(int ii=0;ii<6;ii++){
           	mCMM.pData[ii+2]=pKey[ii];
          }
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  return 0;
          }
          else {
        	  return nError;
          }
        }
        return nError;
    }

    /**
     * @读取M1卡块(16字节)
     * @param _Handle 通道句柄
     * @param nBlock 要读取的块
     * @param pBuffer 返回的数据
     * @return 错误码
     */
    public int lc_read(int _Handle, byte nBlock, byte[] pBuffer) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_read(_Handle, nBlock, pBuffer);
        } else {
            mCMM.CMD = protocol.COMPRO_M1READ;
            mCMM.DATALEN = 1;
            mCMM.pData = new byte[mCMM.DATALEN];
            mCMM.pData[0] = nBlock;
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
            	// Exactly 16 bytes must come back. Any other length returns 0x201 and leaves
            	// pBuffer untouched.
            	if(databuflen[0]==16) {
            		for(int ii=0;ii<16;ii++){
            			pBuffer[ii]=databuf[ii];
            		}
            		return 0;
            	}
            	else {
            		return 0x201;
            	}
            }
            else {
            	return nError;
            }
        }
        return nError;
    }
    
    /**
     * @认证并读取M1卡块(16字节)
     * @param _Handle 通道句柄
     * @param nMode 密钥模式
     * @param nBlock 要读取的块
     * @param pKey 要认证的密钥
     * @param pBuffer 返回的数据
     * @return 错误码
     */
    public int lc_read_convenient(int _Handle, byte nMode, byte nBlock, byte[] pKey, byte[] pBuffer) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_read_convenient(_Handle, nMode, nBlock, pKey, pBuffer);
        } else {
               mCMM.CMD = protocol.COMPRO_M1READ_CONV;
               // Payload is [mode][block][1][6 key bytes]. The constant 1 sits at index 2 here,
               // whereas lc_write_convenient puts its 1 at the end.
               mCMM.DATALEN = 9;
               mCMM.pData = new byte[mCMM.DATALEN];
               mCMM.pData[0] = nMode;
               mCMM.pData[1] = nBlock;
               mCMM.pData[2] = 1;
               for(int ii=0;ii<6;ii++){
                mCMM.pData[ii+3]=pKey[ii];
               }
               nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
               if(nError==0) {
               	if(databuflen[0]==16) {
               		for(int ii=0;ii<16;ii++){
               			pBuffer[ii]=databuf[ii];
               		}
               		return 0;
               	}
               	else {
               		return 0x201;
               	}
               }
               else {
               	return nError;
               }
        }
        return nError;
    }
    
    /**
     * @写M1卡块(16字节)
     * @param _Handle 通道句柄
     * @param nBlock 要写的块
     * @param pBuffer 要写的数据
     * @return 错误码
     */
    public int lc_write(int _Handle, byte nBlock, byte[] pBuffer) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_write(_Handle, nBlock, pBuffer);
        } else {
          mCMM.CMD = protocol.COMPRO_M1WRITE;
          // Payload is [block][16 data bytes]. Only the first 16 bytes of pBuffer are sent, which
          // lets lc_updateKey pass its 17-byte buffer.
          mCMM.DATALEN = 17;
          mCMM.pData = new byte[mCMM.DATALEN];
          mCMM.pData[0] = nBlock;
          for(int ii=0;ii<16;ii++){
           	mCMM.pData[ii+1]=pBuffer[ii];
          }
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  return 0;
          }
          else {
        	  return nError;
          }
        }
        return nError;
    }
    
    /**
     * @认证并写M1卡块(16字节)
     * @param _Handle 通道句柄
     * @param nMode 密钥模式
     * @param nBlock 要写的块
     * @param pKey 要认证的密钥
     * @param pBuffer 要写入的数据
     * @return 错误码
     */
    public int lc_write_convenient(int _Handle, byte nMode, byte nBlock, byte[] pKey, byte[] pBuffer) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_write_convenient(_Handle, nMode, nBlock, pKey, pBuffer);
        } else {
            mCMM.CMD = protocol.COMPRO_M1WRITE_CONV;
            // Payload is [mode][block][6 key bytes][16 data bytes][1], that is 2+6+16+1 = 25
            // bytes.
            mCMM.DATALEN = 25;
            mCMM.pData = new byte[mCMM.DATALEN];
            mCMM.pData[0] = nMode;
            mCMM.pData[1] = nBlock;
            for(int ii=0;ii<6;ii++){
             mCMM.pData[ii+2]=pKey[ii];
            }
            for(int ii=0;ii<16;ii++){
             mCMM.pData[ii+8]=pBuffer[ii];
            }
            mCMM.pData[24] = 1;
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
        	   return 0;
            }
            else {
        	   return nError;
            }
        }
        return nError;
    }
    
    /**
     * @M1卡初始化值
     * @param _Handle 通道句柄
     * @param nBlock NFC卡块
     * @param lValue 初始值
     * @return 错误码
     */
    public int lc_initval(int _Handle, byte nBlock, int lValue) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[8];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_initval(_Handle, nBlock, lValue);
         } else {
           mCMM.CMD = protocol.COMPRO_INITVAL;
           // Payload is [block][value as 4 bytes, flag 1]. lc_increment and lc_decrement use the
           // same layout with their own command codes.
           mCMM.DATALEN = 5;
           mCMM.pData = new byte[mCMM.DATALEN];
           mCMM.pData[0] = nBlock;
           pl_javacall.ULToMultiByte(lValue, wbuf, 4, 1);
           for(int ii=0;ii<4;ii++){
            mCMM.pData[ii+1]=(byte)wbuf[ii];
           }
           nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
           if(nError==0) {
        	   return 0;
           }
           else {
        	   return nError;
           }
        }
        return nError;
    }
    
    /**
     * @M1卡增值
     * @param _Handle 通道句柄
     * @param nBlock NFC卡块
     * @param lValue 增值
     * @return 错误码
     */
    public int lc_increment(int _Handle, byte nBlock, int lValue) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[8];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_increment(_Handle, nBlock, lValue);
        } else {
           mCMM.CMD = protocol.COMPRO_INCREMENT;
           mCMM.DATALEN = 5;
           mCMM.pData = new byte[mCMM.DATALEN];
           mCMM.pData[0] = nBlock;
           // Same [block][4-byte value] layout as lc_initval; lValue is not range-checked in Java,
           // so its sign is passed to the encoder as is.
           pl_javacall.ULToMultiByte(lValue, wbuf, 4, 1);
           for(int ii=0;ii<4;ii++){
            mCMM.pData[ii+1]=(byte)wbuf[ii];
           }
           nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
           if(nError==0) {
        	   return 0;
           }
           else {
        	   return nError;
           }
        }
        return nError;
    }
    
    /**
     * @M1卡减值
     * @param _Handle 通道句柄
     * @param nBlock NFC卡块
     * @param lValue 减值
     * @return 错误码
     */
    public int lc_decrement(int _Handle, byte nBlock, int lValue) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[8];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_decrement(_Handle, nBlock, lValue);
        } else {
           mCMM.CMD = protocol.COMPRO_DECREMENT;
           mCMM.DATALEN = 5;
           mCMM.pData = new byte[mCMM.DATALEN];
           mCMM.pData[0] = nBlock;
           pl_javacall.ULToMultiByte(lValue, wbuf, 4, 1);
           for(int ii=0;ii<4;ii++){
            mCMM.pData[ii+1]=(byte)wbuf[ii];
           }
           nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
           if(nError==0) {
        	   return 0;
           }
           else {
        	   return nError;
           }
        }
        return nError;
    }
    
    /**
     * @M1卡读数据（值）
     * @param _Handle 通道句柄
     * @param nBlock NFC卡块
     * @param lValue 读出的值
     * @return 错误码
     */
    public int lc_readval(int _Handle, byte nBlock, int[] lValue) {
        int nError = -1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        char[] wbuf = new char[8];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_readval(_Handle, nBlock, lValue);
        } else {
           mCMM.CMD = protocol.COMPRO_READVAL;
           mCMM.DATALEN = 1;
           mCMM.pData = new byte[mCMM.DATALEN];
           mCMM.pData[0] = nBlock;
           nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
           if(nError==0) {
            // Any reply other than 4 bytes returns 0x201 before decoding. The 4 bytes are decoded
            // with flag 1, the same flag lc_initval uses to encode values.
            if(databuflen[0]!=4) {
            	return 0x201;
            }
            else {
	           for(int ii=0;ii<4;ii++)
	        	   wbuf[ii] = (char)databuf[ii];
           }
           pl_javacall.MultiByteToUL(wbuf, 4, 1, lValue);
           return 0;
          }
          else {
        	  return nError;
          }
        }
        return nError;
    }
    
    /**
     * @M1密码更改
     * @param _Handle 通道句柄
     * @param ucBlock 扇区号
     * @param pKeyA 密钥A
     * @param pKeyRead 控制字
     * @param pKeyB 密钥B
     * @return 错误码
     */
    public int lc_updateKey(int _Handle, byte ucBlock, byte[] pKeyA, byte[] pKeyRead,
            byte[] pKeyB) {
        int nError=-1;
         int uBlock=0;
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_updateKey(_Handle, ucBlock, pKeyA, pKeyRead, pKeyB);
         } else {
          // Trailer image: bytes 0-5 are key A, 6-9 the access bytes from pKeyRead, and 10-15 key
          // B. Byte 16 stays 0 and is never sent, because lc_write copies only 16 bytes.
          byte[] pBuf=new byte[17];
          for(int ii=0;ii<6;ii++){
           	pBuf[ii]=pKeyA[ii];
           	pBuf[ii+10]=pKeyB[ii];
          }
          for(int ii=0;ii<4;ii++){
           	pBuf[ii+6]=pKeyRead[ii];
          }
          
          //由扇区号计算尾块块号
          if((ucBlock&0xff)<32) {
        	  // Sectors 0 to 31 have their trailer at 3+4*sector, so sector 5 maps to block 23 and
        	  // sector 31 to block 127.
        	  uBlock=(3+4*ucBlock);
          }
          else if((ucBlock&0xff)>=40) {
        	  // Sector numbers of 40 and up, read as unsigned, return 0x0202 before any command is
        	  // sent.
        	  return 0x0202;
          }
          else {
        	  // Sectors 32 to 39 count 16 blocks each after block 127: sector 32 maps to
        	  // 1*16+128-1 = 143 and sector 39 to 255, which still fits the byte block argument of
        	  // lc_write.
        	  uBlock=(((ucBlock-31)*16)+0x80-1);
          }
          // No authentication command is sent here. The lc_write result, including its 16-byte
          // reply rule, is returned directly.
          return lc_write(_Handle, (byte)uBlock, pBuf);
        }
        return nError;
    }
    
    /**
     * @NTAG读块
     * @param _Handle 通道句柄
     * @param nBlock 要读的块号
     * @param pBuffer 返回的数据
     * @return 错误码
     */
    public int lc_read_NTag(int _Handle, byte nBlock, byte[] pBuffer) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) { 
        	nError = comproCall.lc_read_NTag(_Handle, nBlock, pBuffer);
        } else {
          mCMM.CMD = protocol.COMPRO_READ_TAG;
          mCMM.DATALEN = 1;
          mCMM.pData = new byte[mCMM.DATALEN];
          mCMM.pData[0] = nBlock;
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  // Copies the whole reply into pBuffer with no length check; lc_identify_TypeAChip
        	  // passes a 128-byte buffer for this.
        	  for(int ii=0;ii<databuflen[0];ii++){
        		  pBuffer[ii]=databuf[ii];
        	  }
        	  return 0;
          }
          else { 
        	  return nError;
          }
         }
        return nError;
    }
    
    /**
     * @NTAG写1个块
     * @param _Handle 通道句柄
     * @param nBlock 要写的块号
     * @param pBuffer 要写入的数据
     * @return 错误码
     */
    public int lc_write_NTag(int _Handle, byte nBlock, byte[] pBuffer) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) { 
        	nError = comproCall.lc_write_NTag(_Handle, nBlock, pBuffer);
         } else {
          mCMM.CMD = protocol.COMPRO_WRITE_TAG;
          // Payload is [page][4 data bytes]; pBuffer must hold at least 4 bytes.
          mCMM.DATALEN = 5;
          mCMM.pData = new byte[mCMM.DATALEN];
          mCMM.pData[0] = nBlock;
          for(int ii=0;ii<4;ii++){
           	mCMM.pData[ii+1]=pBuffer[ii];
          }
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  return 0;
          }
          else {
        	  return nError;
          }
         }
        return nError;
    }

    /**
     * @mifareUL EV1密钥校验
     * @param _Handle 通道句柄
     * @param pKey 要校验的密钥
     * @return 错误码
     */
    public int lc_tag_authenPwd(int _Handle, byte[] pKey) {
        int nError=-1;
         if (mCurPortType == PT_SERIAL) { 
        	 nError = comproCall.lc_tag_authenPwd(_Handle, pKey);
         } else {
        	 // EV1 password handling is serial-only; other links get 261 and pKey is not used.
        	 nError = 261;
        }
        return nError;
    }
    
    /**
     * @mifareUL EV1密码修改
     * @param _Handle 通道句柄
     * @param nOFF 指定密码要写入的块号
     * @param pNewPwd 新密码
     * @param ucAuth0 AUTH0
     * @param ucAccess 访问权限
     * @param ucVID 标签卡的业务ID
     * @param bLock 卡的LOCK位
     * @return 错误码
     */
    public int lc_tag_setPwd(int _Handle, byte nOFF, byte[] pNewPwd, byte ucAuth0,
            byte ucAccess, byte ucVID, boolean bLock) {
        int nError=-1;
           
         if (mCurPortType == PT_SERIAL) { 
        	nError = comproCall.lc_tag_setPwd(_Handle, nOFF, pNewPwd, ucAuth0, ucAccess, ucVID, bLock);
         } else {
        	 nError = 261;
        }
        return nError;
    }
    
    /**
     * @透传指令
     * @param _Handle 通道句柄
     * @param nSndLen 发送数据的长度
     * @param pSendBuf 发送的数据
     * @param nRcvLen 接收数据的长度
     * @param pRcvBuf 接收到的数据
     * @return 错误码
     */
    public int lc_rawExchange(int _Handle, byte nSndLen, byte[] pSendBuf, byte[] nRcvLen,
            byte[] pRcvBuf) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
           nError = comproCall.lc_rawExchange(_Handle, nSndLen, pSendBuf, nRcvLen, pRcvBuf);
        } else {        
           mCMM.CMD = protocol.CMD_RAW_EXC;
           // The payload is the first nSndLen bytes of pSendBuf, with no header. nSndLen is a
           // signed byte, so it must be 0 to 127 for the allocation to succeed.
           mCMM.DATALEN = nSndLen;
           mCMM.pData = new byte[mCMM.DATALEN];
           for(int ii=0;ii<nSndLen;ii++){
           	mCMM.pData[ii]=pSendBuf[ii];
           }
           nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
           if(nError==0) {
        	   // nRcvLen gets the reply length cut to one byte, while pRcvBuf receives every reply
        	   // byte. A 200-byte reply reads back as -56 through the signed byte.
        	   nRcvLen[0]=(byte)databuflen[0];
        	   for(int ii=0;ii<databuflen[0];ii++) {
	        	 pRcvBuf[ii]=databuf[ii];
               }
        	   return 0;
           }
           else {
        	   return nError;
           }
        }
        return nError;
    }
    
    /** 
     * @cpucard reset
     * @param _Handle
     * @param revLen
     * @param pRevBuf
     * @return 错误码
     */
    public int lc_pro_reset(int _Handle, char[] revLen, char[] pRevBuf) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_pro_reset(_Handle, revLen, pRevBuf);
         } else {
        	mCMM.CMD = protocol.COMPRO_CLCPU_ATR;
            mCMM.DATALEN = 0;
            mCMM.pData = new byte[mCMM.DATALEN];
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
         	   // Each reply byte is masked to 0..255 before it becomes a char, so pRevBuf holds
         	   // unsigned values. revLen[0] is the length cut to 8 bits, which
         	   // lc_identify_TypeAChip reads as the ATS length.
         	   revLen[0]=(char)(databuflen[0]&0xff);
         	   for(int ii=0;ii<databuflen[0];ii++) {
         		 pRevBuf[ii]=(char)(databuf[ii]&0xff);
                }
         	   return 0;
            }
            else {
         	   return nError;
            }
        }
        return nError;
    }
    /** 
     * @pro_commandlink
     * @param _Handle
     * @param sndLen
     * @param pSndBuf
     * @param revLen
     * @param pRevBuf
     * @param timeOut
     * @param sndBytes
     * @return 错误码
     */
    public int lc_pro_commandlink(int _Handle, short sndLen, char[] pSndBuf,char[]revLen,char[]pRevBuf,
			short timeOut, short sndBytes) {
        int nError=-1;
        int[] databuflen = new int[2];
        // A 1024-byte reply buffer is used here, larger than the 255 bytes most commands allocate.
        byte[] databuf = new byte[1024];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_pro_commandlink(_Handle, sndLen, pSndBuf, revLen, pRevBuf, timeOut, sndBytes);
         } else {
        	mCMM.CMD = protocol.COMPRO_CLCPU_APDU;
            // Payload is [timeOut low byte][sndBytes low byte][APDU...], so DATALEN is sndLen+2.
            // Each char of pSndBuf is cut to its low 8 bits.
            mCMM.DATALEN = sndLen+2;
            mCMM.pData = new byte[mCMM.DATALEN];
            mCMM.pData[0] = (byte)timeOut;
            mCMM.pData[1] = (byte)sndBytes;
            for(int ii=0;ii<sndLen;ii++){
            	mCMM.pData[ii+2]=(byte)pSndBuf[ii];
            }
            nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
            if(nError==0) {
         	   // revLen[0] holds the full reply length as a char, not cut to 8 bits, and it bounds
         	   // the copy. Reply bytes are masked to 0..255 as in lc_pro_reset.
         	   revLen[0]=(char)databuflen[0];
         	   for(int ii=0;ii<revLen[0];ii++) {
         		 pRevBuf[ii]=(char)(databuf[ii]&0xff);
                }
         	   return 0;
            }
            else {
         	   return nError;
            }
        }
        return nError;
    }
    /**读pbocPan
     * @param _Handle
     * @param search_mode
     * @param PAN
     * @return 错误码
     * 
     */
	public int lc_getPBOC_PAN(int _Handle, byte search_mode, char[] PAN) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
           nError=comproCall.lc_getPBOC_PAN(_Handle, search_mode, PAN);
        } else {
            // Reading the PAN is serial-only; on other links PAN is left as passed and 261 is
            // returned.
            nError = 261;
        }
        return nError;
	}
	                   
	/**mifareUL C类密钥校验
	 * @param _Handle
	 * @param bytKey
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_ultralt_C_authen(int _Handle, byte[] bytKey) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
           	nError = comproCall.lc_ultralt_C_authen(_Handle, bytKey);
        } else {
        	// Ultralight C commands exist only on the serial path. Any other link gets 261 and
        	// nothing is sent.
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  mifareUL C类密码修改   
	 * @param _Handle
	 * @param OldKey
	 * @param NewKey
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_ultralt_C_changePwd(int _Handle, byte[] OldKey, byte[] NewKey) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_ultralt_C_changePwd(_Handle, OldKey, NewKey);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  mifareUL C类保护区段设置  
	 * @param _Handle
	 * @param nPageStart
	 * @param bIsWriteProtect
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_ultralt_C_setSafePage(int _Handle, int nPageStart,
			boolean bIsWriteProtect) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_ultralt_C_setSafePage(_Handle, nPageStart, bIsWriteProtect);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  mifareUL C类锁定某页   
	 * @param _Handle
	 * @param nPageStart
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_ultralt_C_lockPage(int _Handle, int nPageStart) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_ultralt_C_lockPage(_Handle, nPageStart);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  DESFIRE使用DES密钥认证 
	 * @param _Handle
	 * @param bytKeyId
	 * @param bytKey
	 * @param bytDivInput
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_authen_desfire(int _Handle, byte bytKeyId, byte[] bytKey,
			byte[] bytDivInput) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_authen_desfire(_Handle, bytKeyId, bytKey, bytDivInput);
        } else {
        	// Each DESFire command in this group goes straight to comproCall on a serial link. On
        	// other links it returns 261 without using its arguments.
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  DESFIRE使用AES密钥认证 
	 * @param _Handle
	 * @param bytKeyId
	 * @param bytKey
	 * @param bytDivInput
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_authen_desfire_aes(int _Handle, byte bytKeyId,
			byte[] bytKey, byte[] bytDivInput) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_authen_desfire_aes(_Handle, bytKeyId, bytKey, bytDivInput);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  获得卡的生产及其它信息    
	 * @param _Handle
	 * @param bytVersionA
	 * @param bytVersionB
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_getver_desfire(int _Handle, byte[] bytVersionA,
			byte[] bytVersionB) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getver_desfire(_Handle, bytVersionA, bytVersionB);
        } else {
        	// On a non-serial link, bytVersionA and bytVersionB stay as the caller passed them,
        	// since no exchange takes place.
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  读取卡内application的数量以及应用号 
	 * @param _Handle
	 * @param bytLen
	 * @param bytAid
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_getAIDs_desfire(int _Handle, byte[] bytLen, byte[] bytAid) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getAIDs_desfire(_Handle, bytLen, bytAid);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**选择待操作的app    
	 * @param _Handle
	 * @param bytAid
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_selectApp_desfire(int _Handle, byte[] bytAid) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_selectApp_desfire(_Handle, bytAid);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**获得卡内key的配置信息 
	 * @param _Handle
	 * @param bytFlag
	 * @param bytKeyLen
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_getKeySetting_desfire(int _Handle, byte[] bytFlag, byte[] bytKeyLen) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getKeySetting_desfire(_Handle, bytFlag, bytKeyLen);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**获得卡内key的版本号    
	 * @param _Handle
	 * @param bytKeyNo
	 * @param bytKeyVer
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_getKeyver_desfire(int _Handle, byte bytKeyNo,
			byte[] bytKeyVer) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getKeyver_desfire(_Handle, bytKeyNo, bytKeyVer);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**创建APP
	 * @param _Handle
	 * @param bytAid
	 * @param bytSetting
	 * @param bytKeyCount
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_createApp_desfire(int _Handle, byte[] bytAid,
			byte bytSetting, byte bytKeyCount) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_createApp_desfire(_Handle, bytAid, bytSetting, bytKeyCount);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**删除APP 
	 * @param _Handle
	 * @param bytAid
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_delAID_desfire(int _Handle, byte[] bytAid) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_delAID_desfire(_Handle, bytAid);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**修改keysetting   
	 * @param _Handle
	 * @param bytSetting
	 * @param bytKey
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_changeKeySetting_desfire(int _Handle, byte bytSetting,
			byte[] bytKey) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_changeKeySetting_desfire(_Handle, bytSetting, bytKey);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**修改KEY
	 * @param _Handle
	 * @param bytKeySet
	 * @param bytKeyOld
	 * @param bytKeyNo
	 * @param bytKeyNew
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_changeKey_desfire(int _Handle, byte[] bytKeySet,
			byte[] bytKeyOld, byte bytKeyNo, byte[] bytKeyNew) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_changeKey_desfire(_Handle, bytKeySet, bytKeyOld, bytKeyNo, bytKeyNew);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**修改AES Key
	 * @param _Handle
	 * @param bytKeySet
	 * @param bytKeyOld
	 * @param bytKeyNo
	 * @param bytKeyNew
	 * @param bytVer
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_changeKey_desfire_aes(int _Handle, byte[] bytKeySet,
			byte[] bytKeyOld, byte bytKeyNo, byte[] bytKeyNew, byte bytVer) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_changeKey_desfire_aes(_Handle, bytKeySet, bytKeyOld, bytKeyNo, bytKeyNew, bytVer);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**获得卡内FILE 的ID   
	 * @param _Handle
	 * @param bytLen
	 * @param bytFid
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_getFileIDs_desfire(int _Handle, byte[] bytLen, byte[] bytFid) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getFileIDs_desfire(_Handle, bytLen, bytFid);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**获得卡内FILE 的属性 
	 * @param _Handle
	 * @param bytFno
	 * @param bytISO
	 * @param bytProp
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_getFileProper(int _Handle, byte bytFno, byte[] bytISO,
			byte[] bytProp) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getFileProper(_Handle, bytFno, bytISO, bytProp);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**修改FILE 的认证类型，模式
	 * @param _Handle
	 * @param bytFno
	 * @param bytnewcomuMode
	 * @param bytnewAccess
	 * @param bytFlag
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_changeFileSetting(int _Handle, byte bytFno,
			byte bytnewcomuMode, byte[] bytnewAccess, byte[] bytFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_changeFileSetting(_Handle, bytFno, bytnewcomuMode, bytnewAccess, bytFlag);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**创建文件 
	 * @param _Handle
	 * @param bytFno
	 * @param bytComuMode
	 * @param bytAccess
	 * @param bytLen
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_createDataFile_desfire(int _Handle, byte bytFno,
			byte bytComuMode, byte[] bytAccess, byte[] bytLen) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_createDataFile_desfire(_Handle, bytFno, bytComuMode, bytAccess, bytLen);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**创建文件
	 * @param _Handle
	 * @param bytFno
	 * @param bytComuMode
	 * @param bytAccess
	 * @param bytLen
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_createBackupDataFile_desfire(int _Handle, byte bytFno,
			byte bytComuMode, byte[] bytAccess, byte[] bytLen) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError =comproCall.lc_createBackupDataFile_desfire(_Handle, bytFno, bytComuMode, bytAccess, bytLen);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**创建文件
	 * @param _Handle
	 * @param bytFno
	 * @param bytComuMode
	 * @param bytAccess
	 * @param bytLower
	 * @param bytUpper
	 * @param bytValue
	 * @param bytOpFlag
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_createValueFile_desfire(int _Handle, byte bytFno,
			byte bytComuMode, byte[] bytAccess, byte[] bytLower,
			byte[] bytUpper, byte[] bytValue, byte bytOpFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	// All eight arguments go to comproCall unchanged; the value-file bounds and initial
        	// value are byte arrays that are not encoded or checked here.
        	nError = comproCall.lc_createValueFile_desfire(_Handle, bytFno, bytComuMode, bytAccess, bytLower, bytUpper, bytValue, bytOpFlag);
        } else {
        	nError = 261;
        }
        return nError;
	}

	/**创建文件
	 * @param _Handle
	 * @param bytFno
	 * @param bytComuMode
	 * @param bytAccess
	 * @param bytSize
	 * @param bytRcdMax
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_createCsyRecord_desfire(int _Handle, byte bytFno,
			byte bytComuMode, byte[] bytAccess, byte[] bytSize, byte[] bytRcdMax) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_createCsyRecord_desfire(_Handle, bytFno, bytComuMode, bytAccess, bytSize, bytRcdMax);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**删除文件
	 * @param _Handle
	 * @param bytFno
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_delFile_desfire(int _Handle, byte bytFno) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_delFile_desfire(_Handle, bytFno);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                    
	/**写文件
	 * @param _Handle
	 * @param bytFno
	 * @param intOffset
	 * @param intLen
	 * @param bytData
	 * @param bytOpFlag
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_write_desfire(int _Handle, byte bytFno, int intOffset,
			int intLen, byte[] bytData, byte[] bytOpFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_write_desfire(_Handle, bytFno, intOffset, intLen, bytData, bytOpFlag);
        } else {
       	    nError = 261;
        }
        return nError;
	}

	/**读文件
	 * @param _Handle
	 * @param bytFno
	 * @param intOffset
	 * @param intLen
	 * @param bytRead
	 * @param bytOpFlag
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_read_desfire(int _Handle, byte bytFno, int intOffset,
			int intLen, byte[] bytRead, byte[] bytOpFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_read_desfire(_Handle, bytFno, intOffset, intLen, bytRead, bytOpFlag);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**取出value file 值
	 * @param _Handle
	 * @param bytFno
	 * @param lngValue
	 * @param bytOpFlag
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_getvalue_desfire(int _Handle, byte bytFno, int[] lngValue,
			byte[] bytOpFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	// lngValue[0] is written only by comproCall; the non-serial branch leaves it
        	// unchanged.
        	nError = comproCall.lc_getvalue_desfire(_Handle, bytFno, lngValue, bytOpFlag);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**对value file加值
	 * @param _Handle
	 * @param bytFno
	 * @param lngValue
	 * @param bytOpFlag
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_credit_desfire(int _Handle, byte bytFno, int lngValue,
			byte[] bytOpFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_credit_desfire(_Handle, bytFno, lngValue, bytOpFlag);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**对value file 减值
	 * @param _Handle
	 * @param bytFno
	 * @param lngValue
	 * @param bytOpFlag
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_debit_desfire(int _Handle, byte bytFno, int lngValue,
			byte[] bytOpFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_debit_desfire(_Handle, bytFno, lngValue, bytOpFlag);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**写RecordFile
	 * @param _Handle
	 * @param bytFno
	 * @param intOffset
	 * @param intLen
	 * @param bytData
	 * @param bytOpFlag
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_writeRecord_desfire(int _Handle, byte bytFno,
			int intOffset, int intLen, byte[] bytData, byte[] bytOpFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_writeRecord_desfire(_Handle, bytFno, intOffset, intLen, bytData, bytOpFlag);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**读RecordFile
	 * @param _Handle
	 * @param bytFno
	 * @param intOffset
	 * @param intLen
	 * @param bytData
	 * @param intOut
	 * @param intRcd
	 * @param bytOpFlag
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_readRecord_desfire(int _Handle, byte bytFno, int intOffset,
			int intLen, byte[] bytData, int[] intOut, int[] intRcd,
			byte[] bytOpFlag) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	// intOut and intRcd are filled only by comproCall, so after a 261 result their
        	// contents are whatever the caller supplied.
        	nError = comproCall.lc_readRecord_desfire(_Handle, bytFno, intOffset, intLen, bytData, intOut, intRcd, bytOpFlag);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**清空RecordFile
	 * @param _Handle
	 * @param bytFno
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_clearRecord_desfire(int _Handle, byte bytFno) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_clearRecord_desfire(_Handle, bytFno);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**提交事务，将寄存器中的拷贝值写入非易失存储器中
	 * @param _Handle
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_commitTransfer_desfire(int _Handle) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_commitTransfer_desfire(_Handle);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**放弃事务，不将寄存器中的拷贝值写入非易失存储器中 
	 * @param _Handle
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_abortTransfer_desfire(int _Handle) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_abortTransfer_desfire(_Handle);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**desfire初始化
	 * @param _Handle
	 * @return  PROTOCOL 错误码
	 */
	public int lc_formatPICC_desfire(int _Handle) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_formatPICC_desfire(_Handle);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**MIFARE PLUS perso write 
	 * @param _Handle
	 * @param pWriteData
	 * @param lLen
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_MFPlusL0_WritePerso(int _Handle, byte[]  pWriteData, short lLen) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	// Every MIFARE Plus command from here through lc_MFPlusL3_Decrement is serial-only; a
        	// non-serial link gets 261.
        	nError = comproCall.lc_MFPlusL0_WritePerso(_Handle, pWriteData, lLen);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/** mifareplus 提交个人化
	 * @param _Handle
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_MFPlusL0_CommitPerso(int _Handle) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL0_CommitPerso(_Handle);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/** MIFARE plus L1 认证 AES key
	 * @param _Handle
	 * @param bytKey
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_MFPlusL1_AuthenKeyL1(int _Handle, byte[] bytKey) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL1_AuthenKeyL1(_Handle, bytKey);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  MIFARE plus L1 切L2
	 * @param _Handle
	 * @param bytKey
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_MFPlusL1_SwitchToL2(int _Handle, byte[] bytKey) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL1_SwitchToL2(_Handle, bytKey);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  MIFARE plus L1 切L3
	 * @param _Handle
	 * @param bytKey
	 * @return  PROTOCOL 错误码
	 * 
	 */
	public int lc_MFPlusL1_SwitchToL3(int _Handle, byte[] bytKey) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL1_SwitchToL3(_Handle, bytKey);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/** MIFARE plus L2 切L3
	 * @param _Handle
	 * @param bytKey
	 * @return  PROTOCOL 错误码
	 * 
	 */
	public int lc_MFPlusL2_SwitchToL3(int _Handle, byte[] bytKey) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL2_SwitchToL3(_Handle, bytKey);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**mifare plus L3认证 KEY 
	 * @param _Handle
	 * @param bytKey
	 * @param nKeyType
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_MFPlusL3_AuthenL3Key(int _Handle, byte[] bytKey, short nKeyType) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_AuthenL3Key(_Handle, bytKey, nKeyType);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  mifare plus L3块SECTOR认证 KEY 
	 * @param _Handle
	 * @param sect_or_block
	 * @param key_index
	 * @param rwkey_type
	 * @return  PROTOCOL 错误码
	 * 
	 */
	public int lc_MFPlusL3_AuthenSectorKey(int _Handle, char sect_or_block,
			int key_index, byte[] rwkey_type) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_AuthenSectorKey(_Handle, sect_or_block, key_index, rwkey_type);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/** mifare plus 更新KEY
	 * @param _Handle
	 * @param keyIndex
	 * @param aesKey
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_MFPlusL3_UpdateKey(int _Handle, int keyIndex, byte[] aesKey) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_UpdateKey(_Handle, keyIndex, aesKey);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  非加密态读 
	 * @param _Handle
	 * @param nBlock
	 * @param len
	 * @param pReadData
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_MFPlusL3_ReadWithPlain(int _Handle, int nBlock, byte len, byte[] pReadData) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_ReadWithPlain(_Handle, nBlock, len, pReadData);
        } else {
        	nError = 261;
        }
        return nError;
		
	}
	                   
	/**  非加密态写 
	 * @param _Handle
	 * @param nBlock
	 * @param len
	 * @param pWriteData
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_MFPlusL3_WriteWithPlain(int _Handle, int nBlock,
			byte len, byte[] pWriteData) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_WriteWithPlain(_Handle, nBlock, len, pWriteData);
        } else {
        	nError = 261;
        }
        return nError;
		
	}
	                   
	/**  加密态读 
	 * @param _Handle
	 * @param nBlock
	 * @param len
	 * @param pReadData
	 * @param keyType
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_MFPlusL3_ReadWithEncrypt(int _Handle, int nBlock, byte len, byte[] pReadData, byte keyType) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_ReadWithEncrypt(_Handle, nBlock, len, pReadData, keyType);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**mifare plus卡加密态写
	 * @param _Handle
	 * @param nBlock
	 * @param len
	 * @param pWriteData
	 * @param keyType
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_MFPlusL3_WriteWithEncrypt(int _Handle, int nBlock,
			byte len, byte[] pWriteData, byte keyType) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_WriteWithEncrypt(_Handle, nBlock, len, pWriteData, keyType);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**初始化一个mifareplus 的块里的值 
	 * @param _Handle
	 * @param blockIndex
	 * @param iniValue
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_MFPlusL3_InitVal(int _Handle, int blockIndex, long iniValue) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	// The long value goes to comproCall as is. Unlike the MIFARE Classic value commands,
        	// whose protocol path encodes values with ULToMultiByte, no encoding happens in this
        	// class.
        	nError = comproCall.lc_MFPlusL3_InitVal(_Handle, blockIndex, iniValue);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**读一个mifare plus 的块里的值 
	 * @param _Handle
	 * @param blockIndex
	 * @param iniValue
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_MFPlusL3_ReadVal(int _Handle, int blockIndex, long[] iniValue) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_ReadVal(_Handle, blockIndex, iniValue);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**给mifareplus卡的块里加值
	 * @param _Handle
	 * @param blockIndex
	 * @param iniValue
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_MFPlusL3_Increment(int _Handle, int blockIndex, long iniValue) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_Increment(_Handle, blockIndex, iniValue);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**给mifare plus 卡的块里减值 
	 * @param _Handle
	 * @param blockIndex
	 * @param decValue
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_MFPlusL3_Decrement(int _Handle, int blockIndex, long decValue) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_MFPlusL3_Decrement(_Handle, blockIndex, decValue);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  寻卡B类卡并激活卡片
	 * @param _Handle
	 * @param SNR
	 * @param ATQ
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_findTypeB(int _Handle, byte[] SNR, byte[] ATQ) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	// Type B search is serial-only; SNR and ATQ are not written on other links.
        	nError = comproCall.lc_findTypeB(_Handle, SNR, ATQ);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/** typeb 命令收发   
	 * @param _Handle
	 * @param Lens
	 * @param cmd
	 * @param RevLens
	 * @param bytesRev
	 * @return  PROTOCOL 错误码
	 * 
	 */
	public int lc_typeB_command(int _Handle, int Lens, byte[] cmd,
			byte[] RevLens, byte[] bytesRev) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_typeB_command(_Handle, Lens, cmd, RevLens, bytesRev);
        } else {
        	nError = 261;
        }
        return nError;
		
	}
	                   
	/** NFC FORMAT CARD通过URI录入卡片
	 * @param _Handle
	 * @param cardSize
	 * @param need_load_ect
	 * @param URI
	 * @param password
	 * @param orUseUTF16
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_NFC_FormatCard_WithURI(int _Handle, int cardSize,
			int need_load_ect, char[] URI, char[] password, boolean orUseUTF16) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	// NFC Forum formatting and tag reading run only on serial links; the char arrays are
        	// passed to comproCall without conversion.
        	nError = comproCall.lc_NFC_FormatCard_WithURI(_Handle, cardSize, need_load_ect, URI, password, orUseUTF16);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**  录入PLAIN text类型卡片
	 * @param _Handle
	 * @param cardSize
	 * @param language
	 * @param text
	 * @param need_load_ect
	 * @param password
	 * @param orUseUTF16
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_NFC_FormatCard_WithText(int _Handle, int cardSize,
			char[] language, char[] text, int need_load_ect, char[] password,
			boolean orUseUTF16) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_NFC_FormatCard_WithText(_Handle, cardSize, language, text, need_load_ect, password, orUseUTF16);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**录入smart poster类型卡片
	 * @param _Handle
	 * @param cardSize
	 * @param URI
	 * @param text
	 * @param actionCode
	 * @param actionType
	 * @param textLang
	 * @param actionDisp
	 * @param orUseUTF16
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_NFC_FormatCard_WithSmartPoster(int _Handle,
			int cardSize, char[] URI, char[] text, int actionCode,
			int actionType, char[] textLang, char[] actionDisp,
			boolean orUseUTF16) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_NFC_FormatCard_WithSmartPoster(_Handle, cardSize, URI, text, actionCode, actionType, textLang, actionDisp, orUseUTF16);
        } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**通讯录卡片格式化 	
	 * @param _Handle
	 * @param cardSize
	 * @param MECARD_N
	 * @param MECARD_NICKNAME
	 * @param MECARD_URL
	 * @param MECARD_ADR
	 * @param MECARD_TEL
	 * @param MECARD_FAX
	 * @param MECARD_EMAIL
	 * @param MECARD_BIRTHDAY
	 * @param MECARD_NOTE
	 * @param MECARD_ID
	 * @param MECARD_ORG
	 * @param MECARD_TITLE
	 * @param MECARD_ROLE
	 * @param need_load_ect
	 * @param password
	 * @param orUseUTF16
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_NFC_FormatCard_WithContact(int _Handle, int cardSize,
			char[] MECARD_N, char[] MECARD_NICKNAME, char[] MECARD_URL,
			char[] MECARD_ADR, char[] MECARD_TEL, char[] MECARD_FAX,
			char[] MECARD_EMAIL, char[] MECARD_BIRTHDAY, char[] MECARD_NOTE,
			char[] MECARD_ID, char[] MECARD_ORG, char[] MECARD_TITLE,
			char[] MECARD_ROLE, int need_load_ect, char[] password, boolean orUseUTF16) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_NFC_FormatCard_WithContact(_Handle, cardSize, MECARD_N, MECARD_NICKNAME, 
            		MECARD_URL, MECARD_ADR, MECARD_TEL, MECARD_FAX, MECARD_EMAIL, 
            		MECARD_BIRTHDAY, MECARD_NOTE, MECARD_ID, MECARD_ORG, 
            		MECARD_TITLE, MECARD_ROLE, need_load_ect, password, orUseUTF16);
         } else {
        	nError = 261;
        }
        return nError;
	}
	                   
	/**NFCFORUM读卡
	 * @param _Handle
	 * @param cardType
	 * @param cardSize
	 * @param URI
	 * @param textLen
	 * @param text
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_NFC_ReadTag(int _Handle, int cardType, int cardSize, char[] URI, int[]textLen,char[] text) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	// The NDEF read is serial-only as well; URI, textLen and text are not written on other
        	// links.
        	nError = comproCall.lc_NFC_ReadTag(_Handle, cardType, cardSize, URI, textLen, text);
        } else {
        	 nError = 261;
        }
        return nError;
	}
	                   
	/**寻卡，并读取15693标签卡的UID 
	 * @param _Handle
	 * @param lSel
	 * @param szUID
	 * @param szLen
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_find15693(int _Handle, byte lSel, byte[] szUID,byte[] szLen) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_find15693(_Handle, lSel, szUID, szLen);
        } else {
          // Payload is the single lSel byte. The whole reply is copied into szUID, and its length,
          // cut to 8 bits, into szLen[0].
          mCMM.CMD = protocol.CMD_15693_REQ;
          mCMM.DATALEN = 1;
          mCMM.pData = new byte[mCMM.DATALEN];
          mCMM.pData[0]=lSel;
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  szLen[0]=(byte)(databuflen[0]);
        	  for(int ii=0;ii<(databuflen[0]);ii++) {
        		  szUID[ii]=databuf[ii];
        	  }
        	  return 0;
          }
          else {
        	  return nError;
          }
        }
        return nError;
	}
	                   
	/**直接发送15693标准命令
	 * @param _Handle
	 * @param lSel
	 * @param szUID
	 * @param wLen
	 * @param pDataIn
	 * @param szLen
	 * @param pDataOut
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_15693_command(int _Handle, byte lSel, byte[] szUID, int wLen,
			byte[] pDataIn, int[] szLen, byte[] pDataOut) {
        int nError=-1;
        int[] databuflen = new int[2];
        // 1024-byte reply buffer. pDataOut must hold the full reply, because the copy is bounded
        // only by szLen[0].
        byte[] databuf = new byte[1024];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_command(_Handle, lSel, szUID, wLen, pDataIn, szLen, pDataOut);
        } else {
          mCMM.CMD = protocol.CMD_15693_EXCH_COMMOM;
          // Payload is [lSel][8 UID bytes][wLen data bytes], so DATALEN is 9+wLen, and szUID must
          // hold 8 bytes. The wrappers below put a protocol.ISO15693_* code in the lSel slot.
          mCMM.DATALEN = 9+wLen;
          mCMM.pData = new byte[mCMM.DATALEN];
          mCMM.pData[0]=lSel;
          for(int ii=0;ii<8;ii++){
        	  mCMM.pData[ii+1]=szUID[ii];
          }
          for(int ii=0;ii<wLen;ii++){
        	  mCMM.pData[ii+9]=pDataIn[ii];
          }
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  // szLen[0] gets the full reply length, without the 8-bit cut other readers apply.
        	  szLen[0]=(databuflen[0]);
        	  for(int ii=0;ii<(szLen[0]);ii++) {
        		  pDataOut[ii]=databuf[ii];
        	  }
        	  return 0;
          }
          else {
        	  return nError;
          }
        }
        return nError;
	}
	                   
	/** 15693标签卡自定义命令发送
	 * @param _Handle
	 * @param lSel
	 * @param cCmdTyp
	 * @param szUID
	 * @param wLen
	 * @param pDataIn
	 * @param szLen
	 * @param pDataOut
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_15693_command_custom(int _Handle, byte lSel, byte cCmdTyp,
			byte[] szUID, int wLen, byte[] pDataIn, int[] szLen,
			byte[] pDataOut) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[1024];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_command_custom(_Handle, lSel, cCmdTyp, szUID, wLen, pDataIn, szLen, pDataOut);
        } else {
          mCMM.CMD = protocol.CMD_15693_EXCH_CUSTOM;
          // Payload is [lSel][cCmdTyp][8 UID bytes][data], 10 bytes plus wLen.
          mCMM.DATALEN = 10+wLen;
          mCMM.pData = new byte[mCMM.DATALEN];
          mCMM.pData[0]=lSel;
          mCMM.pData[1]=cCmdTyp;
          for(int ii=0;ii<8;ii++){
        	  mCMM.pData[ii+2]=szUID[ii];
          }
          for(int ii=0;ii<wLen;ii++){
        	  mCMM.pData[ii+10]=pDataIn[ii];
          }
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  szLen[0]=(databuflen[0]);
        	  for(int ii=0;ii<(szLen[0]);ii++) {
        		  pDataOut[ii]=databuf[ii];
        	  }
        	  return 0;
          }
          else {
        	  return nError;
          }
        }
        return nError;
	}
	                   
	/**让指定的15693 标签卡停止响应其它任何命令
	 * @param _Handle
	 * @param szUID
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_15693_stay_quiet(int _Handle, byte[] szUID) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_stay_quiet(_Handle, szUID);
        } else {
          // pDataIn is passed with wLen 0, so none of its bytes are sent. Only the error code is
          // kept; the reply lands in a 16-byte scratch array.
          byte[] pDataIn=new byte[3];
          int[] szLen=new int[2];
          byte[] pDataOut=new byte[16];
          // The command code travels in the lSel position of lc_15693_command.
          nError=lc_15693_command(_Handle, (byte)protocol.ISO15693_STAY_QUIET, szUID, 0, pDataIn, szLen, pDataOut);
        }
        return nError;
	}
	
	/**选中指定的15693卡标签
	 * @param _Handle
	 * @param szUID
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_15693_select_uid(int _Handle, byte[] szUID) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_select_uid(_Handle, szUID);
        } else {
          // Same pattern as lc_15693_stay_quiet, with the select code in the lSel position.
          byte[] pDataIn=new byte[3];
          int[] szLen=new int[2];
          byte[] pDataOut=new byte[16];
          nError=lc_15693_command(_Handle, (byte)protocol.ISO15693_SELECT, szUID, 0, pDataIn, szLen, pDataOut);
        }
        return nError;
	}

	
	/**让标签卡重新返回寻卡状态
	 * @param _Handle
	 * @param szUID
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_15693_reset_to_ready(int _Handle, byte[] szUID) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_reset_to_ready(_Handle, szUID);
        } else {
          // Same pattern again, with the reset-to-ready code.
          byte[] pDataIn=new byte[3];
          int[] szLen=new int[2];
          byte[] pDataOut=new byte[16];
          nError=lc_15693_command(_Handle, (byte)protocol.ISO15693_RESET_TO_READY, szUID, 0, pDataIn, szLen, pDataOut);
        }
        return nError;
	}

	/**读指定块号的块内容
	 * @param _Handle
	 * @param szUID
	 * @param nBlock
	 * @param wLen 块数(1~6)
	 * @param szLen 返回的数据长度
	 * @param pDataOut 返回的数据
	 * @return  PROTOCOL 错误码   
	 * 
	 */
	public int lc_15693_readBlock(int _Handle, byte[] szUID, byte nBlock, byte wLen,
			byte[] szLen,byte[] pDataOut) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_readBlock(_Handle, szUID, nBlock, wLen, szLen, pDataOut);
        } else {
          byte cmdType=protocol.ISO15693_READ_SINGLE_BLOCK;
          byte[] pDataIn=new byte[3];
          int[] pDataLen=new int[2];
          // The block count must be 1 to 6, otherwise 514 (0x0202) is returned before any
          // transfer. wLen is a signed byte, so values of 128 and above count as negative and are
          // rejected.
          if(wLen<=0||wLen>6) return 514;
          if(wLen>1) cmdType=protocol.ISO15693_READ_MULTIPLE_BLOCKS;//多块读
           
          // One block sends [nBlock], 1 byte. More blocks use the multiple-block command and send
          // [nBlock][wLen], 2 bytes: for nBlock 4 and wLen 3 the data is 04 03.
          pDataIn[0]=nBlock;
          if(wLen>1) pDataIn[1]=wLen;
          nError = lc_15693_command(_Handle, cmdType, szUID, wLen>1?2:1, pDataIn, pDataLen, pDataOut);
          // szLen[0] is the reply length cut to 8 bits and is written only on success; pDataOut
          // must hold the whole reply.
          if(nError==0) szLen[0]=(byte)pDataLen[0];
        }
        return nError;
	}

	/**写指定块号的块内容
	 * @param _Handle
	 * @param szUID
	 * @param nBlock
	 * @param wLen 块数
	 * @param BytesLen 数据字节数，须为块数的4倍
	 * @param pDataIn
	 * @return  PROTOCOL 错误码     
	 * 
	 */
	public int lc_15693_writeBlock(int _Handle, byte[] szUID, byte nBlock, byte wLen,byte BytesLen, byte[] pDataIn) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_writeBlock(_Handle, szUID, nBlock, wLen, BytesLen, pDataIn);
        } else {
        	byte cmdType=protocol.ISO15693_WRITE_SINGLE_BLOCK;
            // Sized for the largest accepted write: the block number, the count and 6 blocks of 4
            // bytes, 26 bytes in total.
            byte[] pDataIn1=new byte[2+6*4];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            byte[] szUID1=new byte[16];
            // The count must not exceed 6, and BytesLen must be exactly 4 per block, else 514.
            // wLen 0 with BytesLen 0 passes this check and goes out as the single-block command
            // with data [nBlock][0].
            if(wLen>6||BytesLen!=wLen*4) return 514;
            if(wLen>1) cmdType=protocol.ISO15693_WRITE_MULTIPLE_BLOCKS;//多块写
            // Only the first 8 UID bytes are copied into the 16-byte szUID1; the mask and cast
            // leave each byte unchanged.
            for(int ii=0;ii<8;ii++)
            	szUID1[ii]=(byte)(szUID[ii]&0xff);
            pDataIn1[0]=nBlock;
            // A single block sends [nBlock][4 data bytes] with length BytesLen+1 = 5. Two blocks
            // send [nBlock][2][8 data bytes] with length BytesLen+2 = 10.
            if(wLen==1) {
            	for(int ii=0;ii<BytesLen;ii++)
            		pDataIn1[ii+1]=pDataIn[ii];
            }
            else {
            	pDataIn1[1]=wLen; 
	            for(int ii=0;ii<BytesLen;ii++)
	            	pDataIn1[ii+2]=pDataIn[ii];
            }
            nError = lc_15693_command(_Handle, cmdType, szUID1, (wLen==1?BytesLen+1:BytesLen+2), pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}
	
	
	/**锁定15693标签卡指定块(永久锁定)
	 * @param _Handle
	 * @param szUID
	 * @param nBlock
	 * @return  PROTOCOL 错误码     
	 */
	public int lc_15693_lock_block(int _Handle, byte[] szUID, byte nBlock) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_lock_block(_Handle, szUID, nBlock);
        } else {
        	// The data after the UID is [nBlock], 1 byte; the reply is discarded.
        	byte cmdType=protocol.ISO15693_LOCK_BLOCK;
            byte[] pDataIn1=new byte[3];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            pDataIn1[0]=nBlock;
            nError = lc_15693_command(_Handle, cmdType, szUID, 1, pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}
	
	/**写入15693标签卡的AFI 
	 * @param _Handle
	 * @param szUID
	 * @param afi
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_15693_write_afi(int _Handle, byte[] szUID,byte afi) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_write_afi(_Handle, szUID, afi);
        } else {
        	// The data after the UID is the single AFI byte.
        	byte cmdType=protocol.ISO15693_WRITE_AFI;
            byte[] pDataIn1=new byte[3];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            pDataIn1[0]=afi;
            nError = lc_15693_command(_Handle, cmdType, szUID, 1, pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}

	/**锁定15693标签卡的AFI
	 * @param _Handle
	 * @param szUID
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_15693_lock_afi(int _Handle, byte[] szUID) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_lock_afi(_Handle, szUID);
        } else {
        	// Lock AFI sends no data after the UID.
        	byte cmdType=protocol.ISO15693_LOCK_AFI;
            byte[] pDataIn1=new byte[3];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            nError = lc_15693_command(_Handle, cmdType, szUID,0 , pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}	
	                   
	/**写入15693标签卡的DSFID
	 * @param _Handle
	 * @param szUID
	 * @param dsfid
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_15693_write_dsfid(int _Handle, byte[] szUID,byte dsfid) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_write_dsfid(_Handle, szUID, dsfid);
        } else {
        	byte cmdType=protocol.ISO15693_WRITE_DSFID;
            byte[] pDataIn1=new byte[3];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            pDataIn1[0]=dsfid;
            nError = lc_15693_command(_Handle, cmdType, szUID, 1, pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}
	
	/**锁定15693标签卡的DSFID
	 * @param _Handle
	 * @param szUID
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_15693_lock_dsfid(int _Handle, byte[] szUID) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_lock_dsfid(_Handle, szUID);
        } else {
        	byte cmdType=protocol.ISO15693_LOCK_DSFID;
            byte[] pDataIn1=new byte[3];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            nError = lc_15693_command(_Handle, cmdType, szUID, 0, pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}
	
	/**获取15693标签卡的系统信息
	 * @param _Handle
	 * @param szUID
	 * @param BLocks 返回的数据长度
	 * @param pDataOut 返回的数据
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_15693_get_systemInfo(int _Handle, byte[] szUID, 
			byte[] BLocks,byte[] pDataOut) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_get_systemInfo(_Handle, szUID, BLocks, pDataOut);
        } else {
        	// The reply goes straight into the caller's pDataOut, and BLocks[0] receives the reply
        	// length cut to 8 bits on success.
        	byte cmdType=protocol.ISO15693_GET_SYSTEM_INFO;
            byte[] pDataIn1=new byte[3];
            int[] pDataLen=new int[2];
            nError = lc_15693_command(_Handle, cmdType, szUID, 0, pDataIn1, pDataLen, pDataOut);
            if(nError==0) BLocks[0]=(byte)pDataLen[0];
        }
        return nError;
	}	
	
	/**获取15693标签卡块的安全状态
	 * @param _Handle
	 * @param szUID
	 * @param startID 起始块号
	 * @param szCount 块数
	 * @param szLen 返回的数据长度
	 * @param szStatus 返回的数据
	 * @return  PROTOCOL 错误码   
	 * 
	 */
	public int lc_15693_get_securityInfo(int _Handle, byte[] szUID, byte startID,
			byte szCount,byte[] szLen,byte[] szStatus) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_get_securityInfo(_Handle, szUID, startID, szCount, szLen, szStatus);
        } else {
        	byte cmdType=protocol.ISO15693_GET_MULTIPLE_BLOCK_SECURITY;
            byte[] pDataIn1=new byte[3];
            int[] pDataLen=new int[2];
            // Data is [startID][szCount]. The reply lands in szStatus, and its length, cut to 8
            // bits, in szLen[0].
            pDataIn1[0]=startID;
            pDataIn1[1]=szCount;
            nError = lc_15693_command(_Handle, cmdType, szUID, 2, pDataIn1, pDataLen, szStatus);
            if(nError==0)szLen[0]=(byte)pDataLen[0];
        }
        return nError;
	}	
	
	
	/** 获取15693标签卡的随机数
	 * @param _Handle
	 * @param szUID
	 * @param pDataOut
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int _compro_15693_getRandom(int _Handle, byte[] szUID,byte[] pDataOut) {
        // This method has no serial branch because lc_15693_command already dispatches on the link
        // type, so it works on every link. The reply is copied into pDataOut, which must be large
        // enough.
        byte cmdType=(byte)protocol.ISO15693_GET_RANDDOM;
        byte[] pDataIn1=new byte[3];
        int[] pDataLen=new int[2];
        return lc_15693_command(_Handle, cmdType, szUID, 0, pDataIn1, pDataLen, pDataOut);
	}	
	
	/**让标签卡接受处于加密状态的命令
	 * @param _Handle
	 * @param szUID
	 * @param pwdID
	 * @param pDataIn
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_15693set_password(int _Handle, byte[] szUID, byte pwdID,
			byte[] pDataIn ) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693set_password(_Handle, szUID, pwdID, pDataIn);
        } else {
        	// The reply from _compro_15693_getRandom lands in a 5-byte buffer, and only its first
        	// two bytes are used as the mask.
        	byte cmdType=(byte)protocol.ISO15693_SET_PASS;
            byte[] pDataIn1=new byte[5];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            byte[] randomSzBuf=new byte[5];
            nError=_compro_15693_getRandom(_Handle, szUID, randomSzBuf);
            // A failed random request returns before pDataIn is touched. Afterwards bytes 0 and 2
            // are masked with random byte 0, and bytes 1 and 3 with random byte 1, overwriting the
            // caller's array: random 12 34 turns password AA BB CC DD into B8 8F DE E9. A caller
            // repeating the call must reload the plain password first.
            if(nError!=0) return nError;
            //用随机数对密码做异或
            pDataIn[0]=(byte)(randomSzBuf[0]^pDataIn[0]);
            pDataIn[1]=(byte)(randomSzBuf[1]^pDataIn[1]);
            pDataIn[2]=(byte)(randomSzBuf[0]^pDataIn[2]);
            pDataIn[3]=(byte)(randomSzBuf[1]^pDataIn[3]);
            // Data is [pwdID][4 masked bytes], 5 bytes after the UID.
            pDataIn1[0]=pwdID;
            for(int ii=0;ii<4;ii++)
            	pDataIn1[ii+1]=pDataIn[ii];
            nError = lc_15693_command(_Handle, cmdType, szUID, 5, pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}	
	

	/**修改15693标签密码
	 * @param _Handle
	 * @param szUID
	 * @param pwdID
	 * @param pDataIn
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_15693_write_password(int _Handle, byte[] szUID, byte pwdID,
			byte[] pDataIn ) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_write_password(_Handle, szUID, pwdID, pDataIn);
        } else {
        	byte cmdType=(byte)protocol.ISO15693_WRITE_PASS;
            byte[] pDataIn1=new byte[5];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            // Same [pwdID][4 bytes] layout as lc_15693set_password, but the bytes are sent as
            // given, with no random mask and no random request.
            pDataIn1[0]=pwdID;
            for(int ii=0;ii<4;ii++)
            	pDataIn1[ii+1]=pDataIn[ii];
            nError = lc_15693_command(_Handle, cmdType, szUID, 5, pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}	
	
	/**
	 * 设置为 64bit安全模式
	 * @param _Handle
	 * @param szUID
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_15693_icode_64bitProtect(int _Handle, byte[] szUID) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_icode_64bitProtect(_Handle, szUID);
        } else {
        	// No data bytes follow the UID.
        	byte cmdType=(byte)protocol.ISO15693_PROTECT_64BIT;
            byte[] pDataIn1=new byte[3];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            nError = lc_15693_command(_Handle, cmdType, szUID, 0, pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}	

	
	/** 保护指定页
	 * @param _Handle
	 * @param szUID
	 * @param startblock
	 * @param protectionStatus
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_15693_protect_page(int _Handle, byte[] szUID, byte startblock,byte protectionStatus ) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_15693_protect_page(_Handle, szUID, startblock, protectionStatus);
        } else {
        	// The data is [startblock][protectionStatus].
        	byte cmdType=(byte)protocol.ISO15693_PROTECT_PAGE;
            byte[] pDataIn1=new byte[3];
            int[] pDataLen=new int[2];
            byte[] pDataOut1=new byte[16];
            pDataIn1[0]=startblock;
            pDataIn1[1]=protectionStatus;
            nError = lc_15693_command(_Handle, cmdType, szUID, 2, pDataIn1, pDataLen, pDataOut1);
        }
        return nError;
	}	
	                   
	/** 将卡片设置为HALT状态
	 * @param _Handle
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_halt(int _Handle) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_halt(_Handle);
        } else {
          // HALT carries no payload, and no reply data is read.
          mCMM.CMD = protocol.COMPRO_HALT;
          mCMM.DATALEN = 0;
          mCMM.pData = new byte[mCMM.DATALEN];
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  return 0;
          }
          else {
        	  return nError;
          }
        }
        return nError;
		
	}
	                   
	/**寻找TypeF卡
	 * @param _Handle
	 * @param SystemCode
	 * @param btDataLen
	 * @param btReadBlock
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_findTypeF(int _Handle, short SystemCode, byte[] btDataLen, byte[] btReadBlock) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_findTypeF(_Handle, SystemCode, btDataLen, btReadBlock);
        } else {
         // Type F search is serial-only; btDataLen and btReadBlock are not written on other links.
         nError = 261;
        }
        return nError;
	}
	                   
	/** typef 命令收发
	 * @param _Handle
	 * @param Lens
	 * @param cmd
	 * @param RevLens
	 * @param bytesRev
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_typeF_command(int _Handle, int Lens, byte[] cmd, byte[] RevLens, byte[] bytesRev) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_typeF_command(_Handle, Lens, cmd, RevLens, bytesRev);
        } else {
        	nError = 261;
        }
        return nError;
		
	}
	                   
	/** 配置NB模块连接服务器IP地址
	 * @param _Handle
	 * @param IP 接入服务器IP地址（域名）
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_setNB_serverIP(int _Handle, byte[] IP) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	// NB module settings are serial-only; other links get 261 and the arrays are not
        	// touched.
        	nError = comproCall.lc_setNB_serverIP(_Handle, IP);
        } else {
        	nError = 261;
        }
        return nError;
		
	}
	                   
	/**  获取NB模块连接服务器IP地址 
	 * @param _Handle
	 * @param IP 接入服务器IP地址（域名）
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_getNB_serverIP(int _Handle, byte[] IP) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getNB_serverIP(_Handle, IP);
        } else {
        	nError = 261;
        }
        return nError;		
	}
	                   
	/**  配置NB模块连接服务器端口号
	 * @param _Handle
	 * @param iPort 接入服务器端口号
	 * @return  PROTOCOL 错误码   
	 * 
	 */
	public int lc_setNB_serverPort(int _Handle, int iPort) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_setNB_serverPort(_Handle, iPort);
        } else {
        	nError = 261;
        }
        return nError;
		
	}
	                   
	/**  获取NB模块连接服务器端口号
	 * @param _Handle
	 * @param iPort 接入服务器端口号
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_getNB_serverPort(int _Handle, int[] iPort) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getNB_serverPort(_Handle, iPort);
        } else {
        	nError = 261;
        }
        return nError;
		
	}
	                   
	/** 配置NB模块连接资源路径
	 * @param _Handle
	 * @param NB_URL 接入资源路径
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_setNB_URL(int _Handle,  byte[] NB_URL) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_setNB_URL(_Handle, NB_URL);
        } else {
        	nError = 261;
        }
        return nError;
		
	}
	                   
	/**获取NB模块连接资源路径
	 * @param _Handle
	 * @param NB_URL 接入资源路径
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_getNB_URL(int _Handle,  byte[] NB_URL) {
        int nError=-1;
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_getNB_URL(_Handle, NB_URL);
        } else {
        	nError = 261;
        }
        return nError;
		
	}
	                   
	/** 获取模块接入卡卡状态
	 * @param _Handle
	 * @param nSlot 卡座号
	 * @param nStatus 卡状态
	 * @return  PROTOCOL 错误码  
	 * 
	 */
	public int lc_iccGetCardState(int _Handle, short nSlot,  byte[] nStatus) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_iccGetCardState(_Handle, nSlot, nStatus);
        } else {
          mCMM.CMD = protocol.CMD_ICC_GET_CARDST;
          mCMM.DATALEN = 1;
          mCMM.pData = new byte[mCMM.DATALEN];
          // The payload is the slot number cut to its low byte. The status is reply byte 0, read
          // without a length check.
          mCMM.pData[0]=(byte)(nSlot&0xff);
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  nStatus[0]=databuf[0];
        	  return 0;
          }
          else {
        	  return nError;
          }
        }
        return nError;
		
	}
	                   
	/**获取卡的ATR
	 * @param _Handle
	 * @param nSlot 卡座号
	 * @param RevBuf 返回卡内ATR数据
	 * @param RevLens 返回卡的ATR数据长度
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_iccGetATR(int _Handle, short nSlot, byte[] RevBuf,  byte[] RevLens) {
        int nError=-1;
        int[] databuflen = new int[2];
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
        if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_iccGetATR(_Handle, nSlot, RevBuf, RevLens);
        } else {
          mCMM.CMD = protocol.CMD_ICC_GET_ATR;
          mCMM.DATALEN = 1;
          mCMM.pData = new byte[mCMM.DATALEN];
          mCMM.pData[0]=(byte)(nSlot&0xff);
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, databuflen);
          if(nError==0) {
        	  // RevLens[0] is the ATR length cut to 8 bits, and RevBuf gets every reply byte.
        	  RevLens[0] =(byte)(databuflen[0]&0xff);
        	  for(int ii=0;ii<databuflen[0];ii++) {
        		  RevBuf[ii]=databuf[ii];
        	  }
        	  return 0;
          }
          else {
        	  return nError;
          }
         }
         return nError;
		
	}
	                   
	/** 给CPU卡发送一条apdu指令
	 * @param _Handle
	 * @param nSlot 卡座号
	 * @param SndLens 发送指令的长度
	 * @param SendBuf 要发送的指令
	 * @param RevLens 返回卡的数据长度
	 * @param RevBuf 返回卡的数据
	 * @return  PROTOCOL 错误码   
	 * 
	 */
	public int lc_icc_APDU(int _Handle, short nSlot, int SndLens,byte[] SendBuf, int[] RevLens, byte[] RevBuf) {
        int nError=-1;
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	nError = comproCall.lc_icc_APDU(_Handle, nSlot, SndLens , SendBuf, RevLens, RevBuf);
         } else {
           mCMM.CMD = protocol.CMD_ICC_APDU;
           // Payload is [slot low byte][APDU], 1+SndLens bytes.
           mCMM.DATALEN = 1+SndLens;
           mCMM.pData = new byte[mCMM.DATALEN];
           mCMM.pData[0]=(byte)(nSlot&0xff);
           for(int ii=0;ii<SndLens;ii++){
        	  mCMM.pData[ii+1]=SendBuf[ii];
           }
           // The caller's RevLens array is passed as the length output, so RevLens[0] is set by
           // the transfer itself and then bounds the copy out of the 255-byte buffer.
           nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, RevLens);
           if(nError==0) {
        	  for(int ii=0;ii<RevLens[0];ii++) {
        		  RevBuf[ii]=databuf[ii];
        	  }
        	  return 0;
           }
           else {
        	   return nError;
           }
        }
        return nError;
		
	}
	                   
	/**对CPU卡内的内容进行读取
	 * @param _Handle
	 * @param nSlot
	 * @param sendLens
	 * @param sendBuf
	 * @param revLens
	 * @param revBuf
	 * @return  PROTOCOL 错误码 
	 * 
	 */
	public int lc_icc_ReadMem(int _Handle, short nSlot, int sendLens, byte[] sendBuf, int[] revLens,byte[] revBuf) {
        int nError=-1;
        byte[] databuf = new byte[255];
        protocol.PROTOCOL_CMM mCMM = new protocol.PROTOCOL_CMM();
         if (mCurPortType == PT_SERIAL) {
        	// Both branches perform the same exchange as lc_icc_APDU, the serial one through
        	// comproCall.lc_icc_APDU. What is read depends entirely on the APDU the caller
        	// supplies in sendBuf.
        	nError = comproCall.lc_icc_APDU(_Handle, nSlot, sendLens , sendBuf, revLens, revBuf);
        } else {
          mCMM.CMD = protocol.CMD_ICC_APDU;
          mCMM.DATALEN = 1+sendLens;
          mCMM.pData = new byte[mCMM.DATALEN];
          mCMM.pData[0]=(byte)(nSlot&0xff);
          for(int ii=0;ii<sendLens;ii++){
        	  mCMM.pData[ii+1]=sendBuf[ii];
          }
          nError=mProtocol.rfab_CommonTransfer(_Handle, mCMM, databuf, revLens);
          if(nError==0) {
        	  for(int ii=0;ii<revLens[0];ii++) {
        		  revBuf[ii]=databuf[ii];
        	  }
        	  return 0;
          }
          else {
        	  return nError;
          }
        }
        return nError;
		
	}
}
