package com.telbevan.iot.api

/**
 * Mesh Service Repository
 * */
internal interface MeshServiceRepository
{
    // Declared var, so the cloud sync source can be replaced later.
    var meshRemoteDataSource:MeshRemoteDataSource?
}
