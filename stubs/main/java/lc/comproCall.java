/*
 * Every method is static and returns a constant without reading any argument. Results therefore
 * never depend on the handle, the call order or earlier calls, and repeating a call always gives
 * the same code.
 */
package lc;

/**
 * Stand-in for the reader maker's native serial driver, which can't be had here. It stands for a
 * serial port on which no reader answers: lc_init_ex returns -1, lc_exit 0, and every other call
 * ERR_TIMEOUT (38, protocol's code for a reader that doesn't answer), leaving its output arrays
 * alone.
 */
public class comproCall {
	private static final int NO_ANSWER = 38;

	public static int lc_init_ex(int connectType, char[] port, int baud) { return -1; }
	public static int lc_exit(int _Handle) { return 0; }
	public static int lc_getFlashUserMemSize(int _Handle, int[] nBufSize) { return NO_ANSWER; }
	public static int lc_srd_flash(int _Handle, int ulPageNo, int ulLength, byte[] pData) { return NO_ANSWER; }
	public static int lc_getver(int _Handle, char[] szVer) { return NO_ANSWER; }
	public static int lc_devReboot(int _Handle) { return NO_ANSWER; }
	public static int lc_swr_flash(int _Handle, int ulPageNo, int ulLength, byte[] pData) { return NO_ANSWER; }
	public static int lc_setAddress(int _Handle, int nAddr) { return NO_ANSWER; }
	public static int lc_getAddress(int _Handle, int[] nAddr) { return NO_ANSWER; }
	public static int lc_setBaudRate(int _Handle, int nPort) { return NO_ANSWER; }
	public static int lc_SetDevPassword(int _Handle, byte nMode, byte ucPwdLen, byte[] sPwd) { return NO_ANSWER; }
	public static int lc_setReadOnlyPara(int _Handle, byte[] sData, int iLength) { return NO_ANSWER; }
	public static int lc_getReadOnlyPara(int _Handle, byte[] sData, int[] iLength) { return NO_ANSWER; }
	public static int lc_setAppendData(int _Handle, byte[] sData, byte ucLength) { return NO_ANSWER; }
	public static int lc_getAppendData(int _Handle, byte[] sData, byte[] ucLength) { return NO_ANSWER; }
	public static int lc_set_AutoReportDataType(int _Handle, byte ucType, short ucLength) { return NO_ANSWER; }
	public static int lc_get_AutoReportDataType(int _Handle, byte[] ucType, short[] ucLength) { return NO_ANSWER; }
	public static int lc_set_identifyResponsePara(int _Handle, byte[] sData, byte ucLength) { return NO_ANSWER; }
	public static int lc_get_identifyResponsePara(int _Handle, byte[] sData, byte[] ucLength) { return NO_ANSWER; }
	public static int lc_setReaderMode(int _Handle, byte ucMode) { return NO_ANSWER; }
	public static int lc_getReaderMode(int _Handle, byte[] ucMode) { return NO_ANSWER; }
	public static int lc_getAutoReturnedData(int _Handle, byte[] sData, int[] wLength) { return NO_ANSWER; }
	public static int lc_beep(int _Handle, int sTime) { return NO_ANSWER; }
	public static int lc_led(int _Handle, int nState, int nPeroid) { return NO_ANSWER; }
	public static int lc_setANT(int _Handle, byte nFlag) { return NO_ANSWER; }
	public static int lc_rfReset(int _Handle, int nTime) { return NO_ANSWER; }
	public static int lc_card(int _Handle, byte nMode, byte[] pSerialNo, byte[] nSerialLen, int[] nATQ, byte[] pSAK) { return NO_ANSWER; }
	public static int lc_requestAndIdentifyTypeA(int _Handle, byte nMode, byte[] pSerialNo, byte[] nSerialLen, byte[] nChipType, byte[] nCpuSum) { return NO_ANSWER; }
	public static int lc_authentication(int _Handle, byte nMode, byte nBlock, byte[] pKey) { return NO_ANSWER; }
	public static int lc_read(int _Handle, byte nBlock, byte[] pBuffer) { return NO_ANSWER; }
	public static int lc_read_convenient(int _Handle, byte nMode, byte nBlock, byte[] pKey, byte[] pBuffer) { return NO_ANSWER; }
	public static int lc_write(int _Handle, byte nBlock, byte[] pBuffer) { return NO_ANSWER; }
	public static int lc_write_convenient(int _Handle, byte nMode, byte nBlock, byte[] pKey, byte[] pBuffer) { return NO_ANSWER; }
	public static int lc_initval(int _Handle, byte nBlock, int lValue) { return NO_ANSWER; }
	public static int lc_increment(int _Handle, byte nBlock, int lValue) { return NO_ANSWER; }
	public static int lc_decrement(int _Handle, byte nBlock, int lValue) { return NO_ANSWER; }
	public static int lc_readval(int _Handle, byte nBlock, int[] lValue) { return NO_ANSWER; }
	public static int lc_updateKey(int _Handle, byte ucBlock, byte[] pKeyA, byte[] pKeyRead, byte[] pKeyB) { return NO_ANSWER; }
	public static int lc_read_NTag(int _Handle, byte nBlock, byte[] pBuffer) { return NO_ANSWER; }
	public static int lc_write_NTag(int _Handle, byte nBlock, byte[] pBuffer) { return NO_ANSWER; }
	public static int lc_tag_authenPwd(int _Handle, byte[] pKey) { return NO_ANSWER; }
	public static int lc_tag_setPwd(int _Handle, byte nOFF, byte[] pNewPwd, byte ucAuth0, byte ucAccess, byte ucVID, boolean bLock) { return NO_ANSWER; }
	public static int lc_rawExchange(int _Handle, byte nSndLen, byte[] pSendBuf, byte[] nRcvLen, byte[] pRcvBuf) { return NO_ANSWER; }
	public static int lc_pro_reset(int _Handle, char[] revLen, char[] pRevBuf) { return NO_ANSWER; }
	public static int lc_pro_commandlink(int _Handle, short sndLen, char[] pSndBuf, char[] revLen, char[] pRevBuf, short timeOut, short sndBytes) { return NO_ANSWER; }
	public static int lc_getPBOC_PAN(int _Handle, byte search_mode, char[] PAN) { return NO_ANSWER; }
	public static int lc_ultralt_C_authen(int _Handle, byte[] bytKey) { return NO_ANSWER; }
	public static int lc_ultralt_C_changePwd(int _Handle, byte[] OldKey, byte[] NewKey) { return NO_ANSWER; }
	public static int lc_ultralt_C_setSafePage(int _Handle, int nPageStart, boolean bIsWriteProtect) { return NO_ANSWER; }
	public static int lc_ultralt_C_lockPage(int _Handle, int nPageStart) { return NO_ANSWER; }
	public static int lc_authen_desfire(int _Handle, byte bytKeyId, byte[] bytKey, byte[] bytDivInput) { return NO_ANSWER; }
	public static int lc_authen_desfire_aes(int _Handle, byte bytKeyId, byte[] bytKey, byte[] bytDivInput) { return NO_ANSWER; }
	public static int lc_getver_desfire(int _Handle, byte[] bytVersionA, byte[] bytVersionB) { return NO_ANSWER; }
	public static int lc_getAIDs_desfire(int _Handle, byte[] bytLen, byte[] bytAid) { return NO_ANSWER; }
	public static int lc_selectApp_desfire(int _Handle, byte[] bytAid) { return NO_ANSWER; }
	public static int lc_getKeySetting_desfire(int _Handle, byte[] bytFlag, byte[] bytKeyLen) { return NO_ANSWER; }
	public static int lc_getKeyver_desfire(int _Handle, byte bytKeyNo, byte[] bytKeyVer) { return NO_ANSWER; }
	public static int lc_createApp_desfire(int _Handle, byte[] bytAid, byte bytSetting, byte bytKeyCount) { return NO_ANSWER; }
	public static int lc_delAID_desfire(int _Handle, byte[] bytAid) { return NO_ANSWER; }
	public static int lc_changeKeySetting_desfire(int _Handle, byte bytSetting, byte[] bytKey) { return NO_ANSWER; }
	public static int lc_changeKey_desfire(int _Handle, byte[] bytKeySet, byte[] bytKeyOld, byte bytKeyNo, byte[] bytKeyNew) { return NO_ANSWER; }
	public static int lc_changeKey_desfire_aes(int _Handle, byte[] bytKeySet, byte[] bytKeyOld, byte bytKeyNo, byte[] bytKeyNew, byte bytVer) { return NO_ANSWER; }
	public static int lc_getFileIDs_desfire(int _Handle, byte[] bytLen, byte[] bytFid) { return NO_ANSWER; }
	public static int lc_getFileProper(int _Handle, byte bytFno, byte[] bytISO, byte[] bytProp) { return NO_ANSWER; }
	public static int lc_changeFileSetting(int _Handle, byte bytFno, byte bytnewcomuMode, byte[] bytnewAccess, byte[] bytFlag) { return NO_ANSWER; }
	public static int lc_createDataFile_desfire(int _Handle, byte bytFno, byte bytComuMode, byte[] bytAccess, byte[] bytLen) { return NO_ANSWER; }
	public static int lc_createBackupDataFile_desfire(int _Handle, byte bytFno, byte bytComuMode, byte[] bytAccess, byte[] bytLen) { return NO_ANSWER; }
	public static int lc_createValueFile_desfire(int _Handle, byte bytFno, byte bytComuMode, byte[] bytAccess, byte[] bytLower, byte[] bytUpper, byte[] bytValue, byte bytOpFlag) { return NO_ANSWER; }
	public static int lc_createCsyRecord_desfire(int _Handle, byte bytFno, byte bytComuMode, byte[] bytAccess, byte[] bytSize, byte[] bytRcdMax) { return NO_ANSWER; }
	public static int lc_delFile_desfire(int _Handle, byte bytFno) { return NO_ANSWER; }
	public static int lc_write_desfire(int _Handle, byte bytFno, int intOffset, int intLen, byte[] bytData, byte[] bytOpFlag) { return NO_ANSWER; }
	public static int lc_read_desfire(int _Handle, byte bytFno, int intOffset, int intLen, byte[] bytRead, byte[] bytOpFlag) { return NO_ANSWER; }
	public static int lc_getvalue_desfire(int _Handle, byte bytFno, int[] lngValue, byte[] bytOpFlag) { return NO_ANSWER; }
	public static int lc_credit_desfire(int _Handle, byte bytFno, int lngValue, byte[] bytOpFlag) { return NO_ANSWER; }
	public static int lc_debit_desfire(int _Handle, byte bytFno, int lngValue, byte[] bytOpFlag) { return NO_ANSWER; }
	public static int lc_writeRecord_desfire(int _Handle, byte bytFno, int intOffset, int intLen, byte[] bytData, byte[] bytOpFlag) { return NO_ANSWER; }
	public static int lc_readRecord_desfire(int _Handle, byte bytFno, int intOffset, int intLen, byte[] bytData, int[] intOut, int[] intRcd, byte[] bytOpFlag) { return NO_ANSWER; }
	public static int lc_clearRecord_desfire(int _Handle, byte bytFno) { return NO_ANSWER; }
	public static int lc_commitTransfer_desfire(int _Handle) { return NO_ANSWER; }
	public static int lc_abortTransfer_desfire(int _Handle) { return NO_ANSWER; }
	public static int lc_formatPICC_desfire(int _Handle) { return NO_ANSWER; }
	public static int lc_MFPlusL0_WritePerso(int _Handle, byte[] pWriteData, short lLen) { return NO_ANSWER; }
	public static int lc_MFPlusL0_CommitPerso(int _Handle) { return NO_ANSWER; }
	public static int lc_MFPlusL1_AuthenKeyL1(int _Handle, byte[] bytKey) { return NO_ANSWER; }
	public static int lc_MFPlusL1_SwitchToL2(int _Handle, byte[] bytKey) { return NO_ANSWER; }
	public static int lc_MFPlusL1_SwitchToL3(int _Handle, byte[] bytKey) { return NO_ANSWER; }
	public static int lc_MFPlusL2_SwitchToL3(int _Handle, byte[] bytKey) { return NO_ANSWER; }
	public static int lc_MFPlusL3_AuthenL3Key(int _Handle, byte[] bytKey, short nKeyType) { return NO_ANSWER; }
	public static int lc_MFPlusL3_AuthenSectorKey(int _Handle, char sect_or_block, int key_index, byte[] rwkey_type) { return NO_ANSWER; }
	public static int lc_MFPlusL3_UpdateKey(int _Handle, int keyIndex, byte[] aesKey) { return NO_ANSWER; }
	public static int lc_MFPlusL3_ReadWithPlain(int _Handle, int nBlock, byte len, byte[] pReadData) { return NO_ANSWER; }
	public static int lc_MFPlusL3_WriteWithPlain(int _Handle, int nBlock, byte len, byte[] pWriteData) { return NO_ANSWER; }
	public static int lc_MFPlusL3_ReadWithEncrypt(int _Handle, int nBlock, byte len, byte[] pReadData, byte keyType) { return NO_ANSWER; }
	public static int lc_MFPlusL3_WriteWithEncrypt(int _Handle, int nBlock, byte len, byte[] pWriteData, byte keyType) { return NO_ANSWER; }
	public static int lc_MFPlusL3_InitVal(int _Handle, int blockIndex, long iniValue) { return NO_ANSWER; }
	public static int lc_MFPlusL3_ReadVal(int _Handle, int blockIndex, long[] iniValue) { return NO_ANSWER; }
	public static int lc_MFPlusL3_Increment(int _Handle, int blockIndex, long iniValue) { return NO_ANSWER; }
	public static int lc_MFPlusL3_Decrement(int _Handle, int blockIndex, long decValue) { return NO_ANSWER; }
	public static int lc_findTypeB(int _Handle, byte[] SNR, byte[] ATQ) { return NO_ANSWER; }
	public static int lc_typeB_command(int _Handle, int Lens, byte[] cmd, byte[] RevLens, byte[] bytesRev) { return NO_ANSWER; }
	public static int lc_NFC_FormatCard_WithURI(int _Handle, int cardSize, int need_load_ect, char[] URI, char[] password, boolean orUseUTF16) { return NO_ANSWER; }
	public static int lc_NFC_FormatCard_WithText(int _Handle, int cardSize, char[] language, char[] text, int need_load_ect, char[] password, boolean orUseUTF16) { return NO_ANSWER; }
	public static int lc_NFC_FormatCard_WithSmartPoster(int _Handle, int cardSize, char[] URI, char[] text, int actionCode, int actionType, char[] textLang, char[] actionDisp, boolean orUseUTF16) { return NO_ANSWER; }
	public static int lc_NFC_FormatCard_WithContact(int _Handle, int cardSize, char[] MECARD_N, char[] MECARD_NICKNAME, char[] MECARD_URL, char[] MECARD_ADR, char[] MECARD_TEL, char[] MECARD_FAX, char[] MECARD_EMAIL, char[] MECARD_BIRTHDAY, char[] MECARD_NOTE, char[] MECARD_ID, char[] MECARD_ORG, char[] MECARD_TITLE, char[] MECARD_ROLE, int need_load_ect, char[] password, boolean orUseUTF16) { return NO_ANSWER; }
	public static int lc_NFC_ReadTag(int _Handle, int cardType, int cardSize, char[] URI, int[] textLen, char[] text) { return NO_ANSWER; }
	public static int lc_find15693(int _Handle, byte lSel, byte[] szUID, byte[] szLen) { return NO_ANSWER; }
	public static int lc_15693_command(int _Handle, byte lSel, byte[] szUID, int wLen, byte[] pDataIn, int[] szLen, byte[] pDataOut) { return NO_ANSWER; }
	public static int lc_15693_command_custom(int _Handle, byte lSel, byte cCmdTyp, byte[] szUID, int wLen, byte[] pDataIn, int[] szLen, byte[] pDataOut) { return NO_ANSWER; }
	public static int lc_15693_stay_quiet(int _Handle, byte[] szUID) { return NO_ANSWER; }
	public static int lc_15693_select_uid(int _Handle, byte[] szUID) { return NO_ANSWER; }
	public static int lc_15693_reset_to_ready(int _Handle, byte[] szUID) { return NO_ANSWER; }
	public static int lc_15693_readBlock(int _Handle, byte[] szUID, byte nBlock, byte wLen, byte[] szLen, byte[] pDataOut) { return NO_ANSWER; }
	public static int lc_15693_writeBlock(int _Handle, byte[] szUID, byte nBlock, byte wLen, byte BytesLen, byte[] pDataIn) { return NO_ANSWER; }
	public static int lc_15693_lock_block(int _Handle, byte[] szUID, byte nBlock) { return NO_ANSWER; }
	public static int lc_15693_write_afi(int _Handle, byte[] szUID, byte afi) { return NO_ANSWER; }
	public static int lc_15693_lock_afi(int _Handle, byte[] szUID) { return NO_ANSWER; }
	public static int lc_15693_write_dsfid(int _Handle, byte[] szUID, byte dsfid) { return NO_ANSWER; }
	public static int lc_15693_lock_dsfid(int _Handle, byte[] szUID) { return NO_ANSWER; }
	public static int lc_15693_get_systemInfo(int _Handle, byte[] szUID, byte[] BLocks, byte[] pDataOut) { return NO_ANSWER; }
	public static int lc_15693_get_securityInfo(int _Handle, byte[] szUID, byte startID, byte szCount, byte[] szLen, byte[] szStatus) { return NO_ANSWER; }
	public static int lc_15693set_password(int _Handle, byte[] szUID, byte pwdID, byte[] pDataIn) { return NO_ANSWER; }
	public static int lc_15693_write_password(int _Handle, byte[] szUID, byte pwdID, byte[] pDataIn) { return NO_ANSWER; }
	public static int lc_15693_icode_64bitProtect(int _Handle, byte[] szUID) { return NO_ANSWER; }
	public static int lc_15693_protect_page(int _Handle, byte[] szUID, byte startblock, byte protectionStatus) { return NO_ANSWER; }
	public static int lc_halt(int _Handle) { return NO_ANSWER; }
	public static int lc_findTypeF(int _Handle, short SystemCode, byte[] btDataLen, byte[] btReadBlock) { return NO_ANSWER; }
	public static int lc_typeF_command(int _Handle, int Lens, byte[] cmd, byte[] RevLens, byte[] bytesRev) { return NO_ANSWER; }
	public static int lc_setNB_serverIP(int _Handle, byte[] IP) { return NO_ANSWER; }
	public static int lc_getNB_serverIP(int _Handle, byte[] IP) { return NO_ANSWER; }
	public static int lc_setNB_serverPort(int _Handle, int iPort) { return NO_ANSWER; }
	public static int lc_getNB_serverPort(int _Handle, int[] iPort) { return NO_ANSWER; }
	public static int lc_setNB_URL(int _Handle, byte[] NB_URL) { return NO_ANSWER; }
	public static int lc_getNB_URL(int _Handle, byte[] NB_URL) { return NO_ANSWER; }
	public static int lc_iccGetCardState(int _Handle, short nSlot, byte[] nStatus) { return NO_ANSWER; }
	public static int lc_iccGetATR(int _Handle, short nSlot, byte[] RevBuf, byte[] RevLens) { return NO_ANSWER; }
	public static int lc_icc_APDU(int _Handle, short nSlot, int SndLens, byte[] SendBuf, int[] RevLens, byte[] RevBuf) { return NO_ANSWER; }}
