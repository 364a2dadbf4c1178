package com.telbevan.iot.api

/**
 * Mesh网络地址产生器
 * */
interface MeshAddressGenerator
{
    /*
    * 当前产生器所能产生的全部地址
    * */
    val allAddressList:List<Int>

    /**
     * 依据已经使用的地址生产信息地址
     *
     * @param num 需要生成的地址数量
     * @param inUsedAddressList 已经使用的地址列表
     *
     * @return 可用的地址列表
     * */
    fun newAddress(num:Int,inUsedAddressList:List<Int>):List<Int>
}
